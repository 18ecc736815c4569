/*
 * Receives each MotionEvent that reaches the activity.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.MotionEvent;

/**
 * Receives every touch event that reaches the activity.
 */
public interface ITouchEvenListener {

  void onTouchEvent( MotionEvent event );

}
