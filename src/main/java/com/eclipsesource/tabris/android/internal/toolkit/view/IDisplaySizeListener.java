/*
 * Receives the Display's new width and height in pixels.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

/**
 * Told by the Display when its size in pixels changes.
 */
public interface IDisplaySizeListener {

  void displaySizeChanged( int width, int height );

}
