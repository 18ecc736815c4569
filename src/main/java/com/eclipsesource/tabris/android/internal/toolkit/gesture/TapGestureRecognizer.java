/*
 * Passes touches to a GestureDetector and sends "recognized" for each single tap it reports.
 */
package com.eclipsesource.tabris.android.internal.toolkit.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;

/**
 * Reports a single tap as the state "recognized".
 */
public class TapGestureRecognizer extends AbstractGestureRecognizer {

  private final GestureDetector detector;

  public TapGestureRecognizer( TabrisActivity activity, String id ) {
    super( activity, id );
    detector = new GestureDetector( activity, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp( MotionEvent event ) {
        notifyGesture( "recognized" );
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
