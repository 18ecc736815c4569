/*
 * Records the raw screen coordinates of every touch event so that other code can read the latest
 * pair afterwards.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps where the widget was last touched, in screen pixels.
 */
public class TouchPositionBuffer implements View.OnTouchListener {

  /**
   * Both are 0 until the first touch arrives.
   */
  private float x;
  private float y;

  @Override
  public boolean onTouch( View view, MotionEvent event ) {
    x = event.getRawX();
    y = event.getRawY();
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }
}
