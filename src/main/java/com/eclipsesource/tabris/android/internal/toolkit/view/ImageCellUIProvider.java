/*
 * Provides the "image" cells of a row template. Each cell becomes an ImageView created in the
 * activity and filled from either the row or the cell.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.widget.ImageView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Cell;

/**
 * An image cell shows the row's image at the cell's binding index, or the cell's own image.
 */
public class ImageCellUIProvider implements ICellUIProvider<ImageView> {

  private final TabrisActivity activity;

  public ImageCellUIProvider( TabrisActivity activity ) {
    this.activity = activity;
  }

  @Override
  public String getType() {
    return "image";
  }

  @Override
  public ImageView createView() {
    return new ImageView( activity );
  }

  @Override
  public void bindView( ImageView view, Cell cell, GridItem item ) {
    // A binding index of 0 or more selects the row's image for that column (index 2 shows
    // item.getImage(2), possibly null, which leaves the view empty). A negative index shows the
    // cell's fixed image.
    view.setImageDrawable( cell.getBindingIndex() >= 0 ? item.getImage( cell.getBindingIndex() ) : cell.getImage() );
  }
}
