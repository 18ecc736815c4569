/*
 * Climbs from the given parent through its View ancestors. For each one it looks up the activity's
 * remote object, then asks the listener registry for a ShowTouchListener under that object's id.
 * The first listener found gets the event, and the walk stops there. ShowTouchListener only
 * toggles the pressed state and leaves the event unconsumed.
 */
package com.eclipsesource.tabris.android.internal.toolkit.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.RemoteObject;

/**
 * Lets a parent that highlights on touch show the touches its children consume: the event goes to
 * the ShowTouchListener registered for the nearest such parent.
 */
public class ShowTouchUtil {

  private final TabrisActivity activity;

  public ShowTouchUtil( TabrisActivity activity ) {
    this.activity = activity;
  }

  public void dispatchEventToShowTouchListener( ViewParent parent, MotionEvent event ) {
    ViewParent current = parent;
    // The loop ends at the first parent that is not a View, such as the view root, so when no
    // listener is found nothing happens.
    while( current instanceof View ) {
      RemoteObject remoteObject = activity.getRemoteObject( current );
      // Parents that have no remote object are skipped but still climbed past.
      if( remoteObject != null ) {
        ShowTouchListener listener = activity.getWidgetToolkit()
          .getListenerRegistry()
          .findListener( remoteObject.getId(), ShowTouchListener.class );
        if( listener != null ) {
          listener.onTouch( ( View )current, event );
          return;
        }
      }
      current = current.getParent();
    }
  }

  /**
   * Shows the view as pressed from a down event until the touch ends.
   */
  public static class ShowTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch( View view, MotionEvent event ) {
      int action = event.getActionMasked();
      if( action == MotionEvent.ACTION_DOWN ) {
        view.setPressed( true );
      } else if( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ) {
        view.setPressed( false );
      }
      // Returning false leaves the event unconsumed, so other handlers of the view still receive
      // it.
      return false;
    }
  }

}
