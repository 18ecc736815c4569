/*
 * Receives each touch event of the view a recognizer is attached to.
 */
package com.eclipsesource.tabris.android.internal.toolkit.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Recognizes one kind of gesture from the touch events of a view.
 */
public interface IGestureRecognizer {

  boolean onTouch( View view, MotionEvent event );

}
