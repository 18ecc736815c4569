/*
 * Listens to the grid's scrolling and remembers the last reported top row, so only a change of the
 * first visible index produces a set operation.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.widget.AbsListView;

import com.eclipsesource.tabris.android.TabrisActivity;

/**
 * For a VIRTUAL grid: tells the script the index of the topmost shown row as "topItemIndex" when
 * it changes, so the script can fill the rows coming into view.
 */
public class VirtualGridSupport implements AbsListView.OnScrollListener {

  private final TabrisActivity activity;
  private final GridView gridView;
  /**
   * Starts at 0, so scroll events while the first row is still at the top send nothing.
   */
  private int topItemIndex;

  public VirtualGridSupport( TabrisActivity activity, GridView gridView ) {
    this.activity = activity;
    this.gridView = gridView;
  }

  @Override
  public void onScrollStateChanged( AbsListView view, int scrollState ) {
  }

  @Override
  public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
    // onScroll fires on every scroll step: moving the top from row 4 to row 5 sends 5 once, and
    // further steps within row 5 send nothing.
    if( firstVisibleItem != topItemIndex ) {
      topItemIndex = firstVisibleItem;
      activity.getRemoteObject( gridView ).set( "topItemIndex", Integer.valueOf( topItemIndex ) );
    }
  }
}
