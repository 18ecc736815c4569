/*
 * Wraps the content in a DrawerLayout that starts locked closed. As a high-priority key listener
 * it closes the open developer console on the back key and lets every other key fall through.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.eclipsesource.tabris.android.R;

/**
 * The drawer around the activity's content that holds the developer console. It stays locked
 * closed until dev mode unlocks it; the back key closes the open console.
 */
public class DeveloperConsoleDrawer extends DrawerLayout implements IKeyEventListener {

  public DeveloperConsoleDrawer( Context context, AttributeSet attrs ) {
    super( context, attrs );
    // Locked from construction, so a swipe cannot open the console before the lock mode is
    // changed.
    setDrawerLockMode( LOCK_MODE_LOCKED_CLOSED );
  }

  @Override
  public boolean onKeyEvent( KeyEvent event ) {
    View console = findViewById( R.id.developer_console );
    // Back with the console closed, and every other key, returns false, so lower-priority key
    // listeners still get the event.
    if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && isDrawerOpen( console ) ) {
      closeDrawer( console );
      return true;
    }
    return false;
  }

  /**
   * Above the App's priority, so an open console takes the back key first.
   */
  @Override
  public int getKeyEventPriority() {
    return 20000;
  }

}
