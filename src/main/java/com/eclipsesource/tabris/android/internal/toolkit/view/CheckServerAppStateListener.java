/*
 * Two callbacks share one flag. stateChanged comes from app-state changes and sends on RESUME.
 * headFound comes from the protocol parser and sets the flag when a head's error is "session
 * timeout". The flag is volatile, so a write in one callback is seen by the other on any thread.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Intent;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.AppState;
import com.eclipsesource.tabris.android.internal.toolkit.IAppStateListener;
import com.eclipsesource.tabris.client.core.model.Head;
import com.eclipsesource.tabris.client.core.parser.ProtocolParserCallbackAdapter;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

/**
 * On RESUME sends a request, so the server's answer tells whether the session still lives: a
 * "session timeout" error is shown by the runner. Once the server has reported that, resuming
 * sends nothing more.
 */
public class CheckServerAppStateListener extends ProtocolParserCallbackAdapter implements IAppStateListener {

  private final TabrisActivity activity;
  private volatile boolean sessionTimedOut;

  public CheckServerAppStateListener( TabrisActivity activity ) {
    this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
  }

  @Override
  public void stateChanged( AppState state, Intent intent ) {
    // Sending on resume makes the server answer, and that answer's head then goes through
    // headFound.
    if( state == AppState.RESUME && !sessionTimedOut ) {
      activity.getMessageSender().send();
    }
  }

  @Override
  public void headFound( Head head ) {
    if( "session timeout".equals( head.getString( "error" ) ) ) {
      // Never reset, so resuming stays silent for the rest of this listener's life.
      sessionTimedOut = true;
    }
  }

}
