/*
 * Extends AppCompatSeekBar to map a min..max range onto its 0-based progress by storing the
 * minimum as an offset. For example, the range 10..50 gives a bar maximum of 40, and the selection
 * 30 is stored as progress 20.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;

/**
 * A SeekBar from minimum to maximum: its progress runs from 0 and is shifted by the minimum.
 */
public class Scale extends AppCompatSeekBar {

  private int originalMin;
  private int originalMax = 100;

  public Scale( Context context ) {
    super( context );
  }

  public int getOriginalMin() {
    return originalMin;
  }

  public int getOriginalMax() {
    return originalMax;
  }

  public int getSelection() {
    return getProgress() + originalMin;
  }

  public void setRange( int min, int max ) {
    // The selection is read before the minimum changes so it keeps its value. For example,
    // progress 30 under min 0 is selection 30; after a range of 10..50 it becomes progress 20,
    // still selection 30.
    int selection = getSelection();
    originalMin = min;
    originalMax = max;
    setMax( max - min );
    setSelection( selection );
  }

  public void setSelection( int selection ) {
    // The SeekBar clamps progress to 0..max, so a selection outside the range ends up at the
    // nearest end.
    setProgress( selection - originalMin );
  }
}
