/*
 * Supplies the views for grid cells of type "text". createView makes a plain TextView on the
 * activity, and bindView fills it for one row each time the row is shown.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Cell;

/**
 * A text cell shows the row's text at the cell's binding index, or the cell's own text.
 */
public class TextCellUIProvider implements ICellUIProvider<TextView> {

  private final TabrisActivity activity;

  public TextCellUIProvider( TabrisActivity activity ) {
    this.activity = activity;
  }

  @Override
  public String getType() {
    return "text";
  }

  @Override
  public TextView createView() {
    return new TextView( activity );
  }

  @Override
  public void bindView( TextView view, Cell cell, GridItem item ) {
    // A bindingIndex of 0 or more reads the row's text, so index 2 shows item.getText(2); -1,
    // which Cell sets when the template has no index, falls back to the cell's fixed text.
    view.setText( cell.getBindingIndex() >= 0 ? item.getText( cell.getBindingIndex() ) : cell.getText() );
  }
}
