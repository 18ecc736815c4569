/*
 * Holds the pixel width and cell gravity of one GridView column, together with the grid it belongs
 * to. A new column is 0 pixels wide and its cells are left aligned until the setters change that.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.Gravity;

/**
 * A column of a GridView: its width in pixels and the gravity of its cells.
 */
public class GridColumn {

  private final GridView gridView;
  private int width;
  private int gravity = Gravity.LEFT;

  public GridColumn( GridView gridView ) {
    this.gridView = gridView;
  }

  public GridView getGridView() {
    return gridView;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth( int width ) {
    this.width = width;
  }

  public int getGravity() {
    return gravity;
  }

  public void setGravity( int gravity ) {
    this.gravity = gravity;
  }
}
