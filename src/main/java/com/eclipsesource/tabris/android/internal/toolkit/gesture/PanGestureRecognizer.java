/*
 * Tracks one finger from its down position in raw screen coordinates. Moves within the touch slop
 * produce nothing; the first move beyond it sends "start", later moves send "change", and up or
 * cancel sends "end" or "cancel" only if a pan began. Translations are converted from pixels to
 * dp.
 */
package com.eclipsesource.tabris.android.internal.toolkit.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a drag beyond the touch slop as "start", "change" and "end" (or "cancel"), each with the
 * "translation" [x, y] in dp from where the finger went down.
 */
public class PanGestureRecognizer extends AbstractGestureRecognizer {

  private final int touchSlop;
  private float downX;
  private float downY;
  private boolean panning;

  public PanGestureRecognizer( TabrisActivity activity, String id ) {
    super( activity, id );
    touchSlop = ViewConfiguration.get( activity ).getScaledTouchSlop();
  }

  @Override
  public boolean onTouch( View view, MotionEvent event ) {
    // Computed before the switch from the previous down position; on ACTION_DOWN they are stale
    // and unused.
    float deltaX = event.getRawX() - downX;
    float deltaY = event.getRawY() - downY;
    switch( event.getActionMasked() ) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getRawX();
        downY = event.getRawY();
        panning = false;
      break;
      case MotionEvent.ACTION_MOVE:
        if( panning ) {
          notifyPan( "change", deltaX, deltaY );
        } else if( Math.hypot( deltaX, deltaY ) > touchSlop ) {
          panning = true;
          // The translation is measured from the down point, not from where the slop was crossed,
          // so "start" already carries a nonzero translation.
          notifyPan( "start", deltaX, deltaY );
        }
      break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if( panning ) {
          panning = false;
          // The final event carries the translation at release, as measured from the down point.
          notifyPan( event.getActionMasked() == MotionEvent.ACTION_UP ? "end" : "cancel", deltaX, deltaY );
        }
      break;
    }
    return true;
  }

  private void notifyPan( String state, float deltaX, float deltaY ) {
    Map<String, Object> properties = new HashMap<String, Object>();
    IAndroidWidgetToolkit toolkit = activity.getWidgetToolkit();
    // Uses the float overload, so translations keep fractions; 30 px at density 2.0 gives 15.0 dp.
    properties.put( "translation", new float[] { toolkit.divideByDensityFactor( deltaX ),
                                                 toolkit.divideByDensityFactor( deltaY ) } );
    notifyGesture( state, properties );
  }

}
