/*
 * Passes touches to a ScaleGestureDetector and sends its begin, each step and its end. Each step
 * carries the scale accumulated since the pinch began.
 */
package com.eclipsesource.tabris.android.internal.toolkit.gesture;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a two-finger pinch as "start", "change" and "end", each with the "scale" since its start.
 */
public class PinchGestureRecognizer extends AbstractGestureRecognizer {

  private final ScaleGestureDetector detector;
  /**
   * Shared by all three callbacks; it is reset only at the beginning of a pinch.
   */
  private float scale;

  public PinchGestureRecognizer( TabrisActivity activity, String id ) {
    super( activity, id );
    detector = new ScaleGestureDetector( activity, new ScaleGestureDetector.OnScaleGestureListener() {
      @Override
      public boolean onScaleBegin( ScaleGestureDetector scaleDetector ) {
        // Reset before "start", so every pinch starts at exactly 1 regardless of the previous one.
        scale = 1;
        notifyPinch( "start" );
        // Returning true lets the detector continue the gesture and call onScale.
        return true;
      }

      @Override
      public boolean onScale( ScaleGestureDetector scaleDetector ) {
        // Step factors multiply: 1.1 followed by 1.2 gives 1.32, meaning 32 percent larger than at
        // the start.
        scale *= scaleDetector.getScaleFactor();
        notifyPinch( "change" );
        return true;
      }

      @Override
      public void onScaleEnd( ScaleGestureDetector scaleDetector ) {
        // No scale update here, so "end" repeats the last scale sent with "change".
        notifyPinch( "end" );
      }
    } );
  }

  @Override
  public boolean onTouch( View view, MotionEvent event ) {
    detector.onTouchEvent( event );
    return true;
  }

  private void notifyPinch( String state ) {
    Map<String, Object> properties = new HashMap<String, Object>();
    properties.put( "scale", Float.valueOf( scale ) );
    notifyGesture( state, properties );
  }

}
