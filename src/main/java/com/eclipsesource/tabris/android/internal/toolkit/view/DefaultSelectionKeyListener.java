/*
 * Handles the keyboard action key in single-line text fields. When the action is anything but
 * "next", it notifies the field's remote object: a Text widget gets "DefaultSelection" with zeroed
 * bounds, and any other field gets "accept" carrying its text. It then walks up the view hierarchy
 * to the nearest Shell. If that Shell names a default button, the button's remote object is sent
 * "Selection".
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.util.TextUtil;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.HashMap;
import java.util.Map;

public class DefaultSelectionKeyListener implements TextView.OnEditorActionListener {

  /**
   * Shared and never modified after the static block, so every "DefaultSelection" event carries x,
   * y, width and height of 0.
   */
  private static final Map<String, Object> DEFAULT_PARAMETERS = new HashMap<String, Object>();
  static {
    DEFAULT_PARAMETERS.put( "x", 0 );
    DEFAULT_PARAMETERS.put( "y", 0 );
    DEFAULT_PARAMETERS.put( "width", 0 );
    DEFAULT_PARAMETERS.put( "height", 0 );
  }

  private final TabrisActivity activity;

  public DefaultSelectionKeyListener( TabrisActivity activity ) {
    ParamCheck.notNull( activity, TabrisActivity.class );
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction( TextView textView, int actionId, KeyEvent event ) {
    if( !isMultiline( textView ) && defaultEnterPressed( actionId ) ) {
      notifyDefaultSelectionOnText( textView );
      notifySelectionOnDefaultButton( textView );
    }
    // Always false, so the editor action stays unconsumed and the platform's default handling
    // still runs.
    return false;
  }

  private boolean defaultEnterPressed( int actionId ) {
    // Any action id counts except IME_ACTION_NEXT, including done, go, send and unspecified.
    // "Next" is left to move focus.
    return actionId != EditorInfo.IME_ACTION_NEXT;
  }

  private boolean isMultiline( TextView view ) {
    return ( view.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE ) == InputType.TYPE_TEXT_FLAG_MULTI_LINE;
  }

  private void notifyDefaultSelectionOnText( TextView textView ) {
    RemoteObject remoteObject = activity.getRemoteObject( textView );
    if( textView instanceof Text ) {
      remoteObject.notify( "DefaultSelection", DEFAULT_PARAMETERS );
    } else {
      remoteObject.notify( "accept", "text", TextUtil.getText( textView ) );
    }
  }

  private void notifySelectionOnDefaultButton( TextView textView ) {
    Shell parentShell = getParentShell( textView );
    if( parentShell != null ) {
      String defaultButtonId = parentShell.getDefaultButtonId();
      if( defaultButtonId != null ) {
        activity.getRemoteObject( defaultButtonId ).notify( "Selection" );
      }
    }
  }

  private Shell getParentShell( View view ) {
    // Checks the view itself first, then recurses through parents that are Views. It returns null
    // once a parent is not a View, such as the view root.
    return view instanceof Shell ? ( Shell )view : view.getParent() instanceof View ? getParentShell( ( View )view.getParent() ) : null;
  }
}
