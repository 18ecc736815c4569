/*
 * Classifies each fling the GestureDetector reports by its dominant velocity axis. It sends
 * "recognized" only when the result equals the direction given at construction; flings in any
 * other direction are ignored.
 */
package com.eclipsesource.tabris.android.internal.toolkit.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;

/**
 * Reports a fling in its direction ("left", "right", "up" or "down") as the state "recognized".
 */
public class SwipeGestureRecognizer extends AbstractGestureRecognizer {

  private final GestureDetector detector;

  public SwipeGestureRecognizer( TabrisActivity activity, String id, final String direction ) {
    super( activity, id );
    detector = new GestureDetector( activity, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling( MotionEvent start, MotionEvent end, float velocityX, float velocityY ) {
        // Screen y grows downward, so positive velocityY is "down"; equal magnitudes count as
        // vertical. A velocity of (-800, 300) is classified as "left".
        String fling = Math.abs( velocityX ) > Math.abs( velocityY )
                     ? ( velocityX > 0 ? "right" : "left" )
                     : ( velocityY > 0 ? "down" : "up" );
        if( fling.equals( direction ) ) {
          notifyGesture( "recognized" );
        }
        return true;
      }
    } );
  }

  @Override
  public boolean onTouch( View view, MotionEvent event ) {
    detector.onTouchEvent( event );
    return true;
  }

}
