/*
 * Feeds every touch to a GestureDetector, which reports the long press with "start". The pressed
 * flag then turns the next up or cancel into "end" or "cancel", so a release only produces an
 * event after a start.
 */
package com.eclipsesource.tabris.android.internal.toolkit.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;

/**
 * Reports a long press as "start", and its release as "end" (or "cancel").
 */
public class LongPressGestureRecognizer extends AbstractGestureRecognizer {

  private final GestureDetector detector;
  private boolean pressed;

  public LongPressGestureRecognizer( TabrisActivity activity, String id ) {
    super( activity, id );
    detector = new GestureDetector( activity, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public void onLongPress( MotionEvent event ) {
        pressed = true;
        notifyGesture( "start" );
      }
    } );
  }

  @Override
  public boolean onTouch( View view, MotionEvent event ) {
    // The detector is fed before the release check; pressed is set only by onLongPress, so a short
    // tap produces no events here.
    detector.onTouchEvent( event );
    int action = event.getActionMasked();
    if( pressed && ( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ) ) {
      pressed = false;
      // Clearing the flag first ensures each long press ends exactly once.
      notifyGesture( action == MotionEvent.ACTION_UP ? "end" : "cancel" );
    }
    return true;
  }

}
