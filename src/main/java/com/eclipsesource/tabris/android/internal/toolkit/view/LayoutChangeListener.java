/*
 * Reports a view's new bounds to its remote object after each layout pass that moves or resizes
 * it. The report waits until the next pre-draw, so it is sent once per change and with the bounds
 * of that layout. Position and size pass through the toolkit's divideByDensityFactor before they
 * are sent.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;
import android.view.ViewTreeObserver;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.Arrays;
import java.util.List;

public class LayoutChangeListener implements View.OnLayoutChangeListener {

  private final TabrisActivity activity;

  public LayoutChangeListener( TabrisActivity activity ) {
    ParamCheck.notNull( activity, TabrisActivity.class );
    this.activity = activity;
  }

  @Override
  public void onLayoutChange( final View view,
                              final int left,
                              final int top,
                              final int right,
                              final int bottom,
                              final int oldLeft,
                              final int oldTop,
                              final int oldRight,
                              final int oldBottom ) {
    // Layout passes that leave all four edges unchanged send no event.
    if( left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom ) {
      view.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
          ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
          // Removing a listener from an observer that is no longer alive throws, so it is removed
          // only while the observer is alive; this one-shot listener fires once.
          if( viewTreeObserver.isAlive() ) {
            viewTreeObserver.removeOnPreDrawListener( this );
          }
          // Uses the bounds captured from the layout call, not the view's values at draw time.
          fireResizeEvent( view, left, top, right, bottom );
          // Returning true lets the frame draw as usual.
          return true;
        }
      } );
    }
  }

  private void fireResizeEvent( View view, int left, int top, int right, int bottom ) {
    IAndroidWidgetToolkit widgetToolkit = this.activity.getWidgetToolkit();
    // The list holds x, y, width and height; width and height come from edge differences, for
    // example left 30 and right 330 give a width of 300 before conversion.
    List<Integer> bounds = Arrays.asList( Integer.valueOf( widgetToolkit.divideByDensityFactor( left ) ),
                                          Integer.valueOf( widgetToolkit.divideByDensityFactor( top ) ),
                                          Integer.valueOf( widgetToolkit.divideByDensityFactor( right - left ) ),
                                          Integer.valueOf( widgetToolkit.divideByDensityFactor( bottom - top ) ) );
    this.activity.getRemoteObject( view ).notify( "Resize", "bounds", bounds );
  }
}
