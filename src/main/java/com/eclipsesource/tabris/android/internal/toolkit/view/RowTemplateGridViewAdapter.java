/*
 * Builds each grid row as a RelativeLayout and places one view per matching template cell at the
 * cell's left, top, width and height. For each cell, every provider whose type matches creates a
 * view and binds it to the row's item. Cells that no provider handles are left out.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Cell;

import java.util.List;

/**
 * Shows each row of a GridView as the cells of its row template, each made and filled by the cell
 * UI provider of the cell's type and placed at the cell's position.
 */
public class RowTemplateGridViewAdapter extends FixedGridViewAdapter {

  private final List<ICellUIProvider<?>> cellUIProviders;
  private final List<Cell> cells;

  public RowTemplateGridViewAdapter( TabrisActivity activity,
                                     GridView gridView,
                                     List<ICellUIProvider<?>> cellUIProviders,
                                     List<Cell> cells )
  {
    super( activity, gridView );
    this.cellUIProviders = cellUIProviders;
    this.cells = cells;
  }

  @Override
  @SuppressWarnings( { "unchecked", "rawtypes" } )
  public View getView( int position, View convertView, ViewGroup parent ) {
    // A new row is built on every call, and convertView is not used.
    RelativeLayout row = new RelativeLayout( getActivity() );
    row.setLayoutParams( createRowLayoutParams() );
    // Cells are added in template order, so later cells are drawn on top where they overlap.
    for( Cell cell : cells ) {
      for( ICellUIProvider provider : cellUIProviders ) {
        // Every provider with a matching type adds a view, so two providers for the same type
        // would place two views in one cell.
        if( provider.getType().equals( cell.getType() ) ) {
          View view = provider.createView();
          provider.bindView( view, cell, getItem( position ) );
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( cell.getWidth(), cell.getHeight() );
          // Margins set the cell's position relative to the row's top-left corner.
          params.leftMargin = cell.getLeft();
          params.topMargin = cell.getTop();
          row.addView( view, params );
        }
      }
    }
    return row;
  }
}
