/*
 * Tracks which widget last got focus through touches or focus changes and reports transitions to
 * the remote side. Each change blurs the previously focused widget, if it still exists, before
 * focusing the new one. Both widgets are sent paired "blur"/"FocusOut" and "focus"/"FocusIn"
 * events, and the Display's "focusControl" property is updated to match. For widgets other than
 * EditText or Browser, focus is then moved to the Display and the soft keyboard is hidden.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.RemoteObject;

public class FocusTrackingListener implements View.OnTouchListener, View.OnFocusChangeListener {

  private final TabrisActivity activity;
  /**
   * Remote id of the widget last reported as focused. It is null until the first event.
   */
  private String prevId;
  private InputMethodManager imm;

  public FocusTrackingListener( TabrisActivity activity ) {
    this.activity = activity;
    this.imm = ( InputMethodManager )activity.getSystemService( Context.INPUT_METHOD_SERVICE );
  }

  @Override
  public boolean onTouch( View view, MotionEvent event ) {
    // Move events are ignored so a drag does not re-run focus handling. Down, up and other actions
    // are processed.
    return event.getAction() == MotionEvent.ACTION_MOVE ? false : processEvent( view );
  }

  @Override
  public void onFocusChange( View view, boolean hasFocus ) {
    if( hasFocus ) {
      processEvent( view );
    }
  }

  private boolean processEvent( View view ) {
    String viewId = activity.getRemoteObject( view ).getId();
    processEvent( view, viewId );
    prevId = viewId;
    // Only text entry and browser views keep focus and the keyboard. Any other touched widget
    // hands focus to the Display.
    if( !( view instanceof EditText ) && !( view instanceof Browser ) ) {
      getDisplay().requestFocus();
      imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
    }
    return false;
  }

  private void processEvent( View view, String viewId ) {
    // On the first event there is nothing to blur. Repeated events for the same id send nothing.
    if( prevId == null ) {
      notifyOfFocus( view, true );
    } else if( !prevId.equals( viewId ) ) {
      View prevView = activity.getObject( prevId, View.class );
      // The previous widget may no longer be registered; its blur is then skipped, but the new
      // focus is still sent.
      if( prevView != null ) {
        notifyOfFocus( prevView, false );
      }
      notifyOfFocus( view, true );
    }
  }

  public boolean notifyOfFocus( View view, boolean gainedFocus ) {
    RemoteObject remoteObject = activity.getRemoteObject( view );
    updateFocusControlOnDisplay( remoteObject.getId(), gainedFocus );
    String focusEventTabrisJs = gainedFocus ? "focus" : "blur";
    String focusEventTabrisRemote = gainedFocus ? "FocusIn" : "FocusOut";
    remoteObject.notify( focusEventTabrisJs );
    remoteObject.notify(  focusEventTabrisRemote );
    // True if the remote side listens for either name of the event sent.
    return  remoteObject.isListeningToEvent( focusEventTabrisJs )
            || remoteObject.isListeningToEvent( focusEventTabrisRemote );
  }

  private void updateFocusControlOnDisplay( String viewId, boolean gainedFocus ) {
    RemoteObject displayRemoteObject = activity.getRemoteObject( getDisplay() );
    // Losing focus sets the Display's own id, and gaining focus sets the widget's id. Because blur
    // precedes focus in processEvent, the new widget's id is the one that remains.
    displayRemoteObject.set( "focusControl", !gainedFocus ? displayRemoteObject.getId() : viewId );
  }

  private Display getDisplay() {
    return activity.getWidgetToolkit().getObjectRegistry().getObjectByType( Display.class );
  }

  void setPrevId( String prevId ) {
    this.prevId = prevId;
  }

  void setInputMethodManager( InputMethodManager imm ) {
    this.imm = imm;
  }
}
