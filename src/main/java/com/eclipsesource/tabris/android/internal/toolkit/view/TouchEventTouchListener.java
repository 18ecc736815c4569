/*
 * Turns touches on one view into remote touch events for that view's remote object. onTouch feeds
 * every event to a show-touch helper and to a gesture detector. It then maps down to touchstart,
 * move to touchmove, and up or cancel to touchend or touchcancel; a long press recognised by the
 * detector becomes longpress. Each event is sent only if the remote object listens for its type.
 * Coordinates are given relative to the view and to the Display object, divided by the toolkit's
 * density factor. The parameter maps and the touch list are allocated once and refilled for every
 * event.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.android.internal.toolkit.util.ShowTouchUtil;
import com.eclipsesource.tabris.client.core.RemoteObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TouchEventTouchListener implements View.OnTouchListener {

  private final IAndroidWidgetToolkit widgetToolkit;
  private final RemoteObject remoteObject;
  private final ShowTouchUtil showTouchUtil;
  /**
   * Reused for every event: the same map objects are passed to notify each time.
   */
  private final HashMap<String, Object> params;
  private final HashMap<String, Object> touchCoords;
  private final List<HashMap<String, Object>> touchCoordsList;
  private final Rect viewRect;
  private final GestureDetector gestureDetector;
  private final View view;
  private final Display display;
  private final int[] displayCoordinates;

  public TouchEventTouchListener( TabrisActivity activity, View view ) {
    this.view = view;
    this.widgetToolkit = activity.getWidgetToolkit();
    this.remoteObject = activity.getRemoteObject( view );
    this.showTouchUtil = new ShowTouchUtil( activity );
    this.params = new HashMap<>();
    this.touchCoords = new HashMap<>();
    // Fixed-size list wrapping the single touch map, so every event reports exactly one touch.
    this.touchCoordsList = Arrays.asList( touchCoords );
    this.viewRect = new Rect();
    this.gestureDetector = new GestureDetector( activity, new LongPressGestureListener() );
    // The Display object comes from the toolkit's object registry; its screen location turns raw
    // coordinates into page coordinates.
    this.display = activity.getWidgetToolkit().getObjectRegistry().getObjectByType( Display.class );
    this.displayCoordinates = new int[2];
  }

  @Override
  public boolean onTouch( View view, MotionEvent event ) {
    showTouchUtil.dispatchEventToShowTouchListener( view.getParent(), event );
    // The detector must see every event, including those not handled below, to recognise a long
    // press.
    gestureDetector.onTouchEvent( event );
    switch( event.getActionMasked() ) {
      case MotionEvent.ACTION_MOVE:
        sendEvent( "touchmove", event );
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        sendUpOrCancelEvent( view, event );
        break;
      case MotionEvent.ACTION_DOWN:
        sendEvent( "touchstart", event );
        break;
    }
    // Always consumes the event, so the view keeps receiving the move and up events of the same
    // gesture.
    return true;
  }

  private void sendUpOrCancelEvent( View view, MotionEvent event ) {
    // The hit rect is in parent coordinates, so the view-local event position is shifted by the
    // view's position. Example: a view at x 100 touched at x 30 gives 130, which counts as inside
    // if the rect spans 100 to 100 plus the width. A cancel that ends inside the bounds is also
    // reported as touchend.
    view.getHitRect( viewRect );
    int eventX = Math.round( view.getX() + event.getX() );
    int eventY = Math.round( view.getY() + event.getY() );
    if( viewRect.contains( eventX, eventY ) ) {
      sendEvent( "touchend", event );
    } else {
      sendEvent( "touchcancel", event );
    }
  }

  private void sendEvent( String type, MotionEvent event ) {
    // Nothing is computed or sent for event types that the remote object does not listen to.
    if( remoteObject.isListeningToEvent( type ) ) {
      display.getLocationOnScreen( displayCoordinates );
      touchCoords.put( "x", divideByDensity( event.getX() ) );
      touchCoords.put( "y", divideByDensity( event.getY() ) );
      // Raw screen position minus the display's screen origin, so page coordinates are relative to
      // the display. Example: raw x 500 with the display at screen x 0 gives 500 divided by the
      // density factor.
      touchCoords.put( "pageX", divideByDensity( event.getRawX() - displayCoordinates[0] ) );
      touchCoords.put( "pageY", divideByDensity( event.getRawY() - displayCoordinates[1] ) );
      // A single touch, always with id "1".
      touchCoords.put( "id", "1" );
      params.put( "type", type );
      params.put( "time", event.getEventTime() );
      params.put( "touches", touchCoordsList );
      remoteObject.notify( type, params );
    }
  }

  private float divideByDensity( float value ) {
    return widgetToolkit.divideByDensityFactor( value );
  }

  void sendLongPressEvent( MotionEvent event ) {
    // Haptic feedback happens only when a longpress listener exists. sendEvent checks again and
    // sends the coordinates of the event that triggered the long press.
    if( remoteObject.isListeningToEvent( "longpress" ) ) {
      // provide meaningful feedback (vibration) to the user when performing a long-press
      view.performHapticFeedback( HapticFeedbackConstants.LONG_PRESS );
      sendEvent( "longpress", event );
    }
  }

  private class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public void onLongPress( MotionEvent event ) {
      sendLongPressEvent( event );
    }
  }

}
