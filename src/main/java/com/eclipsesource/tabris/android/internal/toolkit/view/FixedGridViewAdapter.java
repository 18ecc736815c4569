/*
 * A BaseAdapter over the GridView's rows: count and item come straight from getRows, and the
 * position serves as id. getView builds one horizontal LinearLayout per row with a TextView per
 * column. Each cell shows that column's text and image on its left. Row height comes from
 * createRowLayoutParams.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;

import java.util.List;

/**
 * Shows each row of a GridView as its columns side by side: the text and the image of the row for
 * that column, in the column's width. A grid without columns shows the first text.
 */
public class FixedGridViewAdapter extends BaseAdapter {

  private final TabrisActivity activity;
  private final GridView gridView;

  public FixedGridViewAdapter( TabrisActivity activity, GridView gridView ) {
    this.activity = activity;
    this.gridView = gridView;
  }

  protected TabrisActivity getActivity() {
    return activity;
  }

  @Override
  public int getCount() {
    return gridView.getRows().size();
  }

  @Override
  public GridItem getItem( int position ) {
    return gridView.getRows().get( position );
  }

  @Override
  public long getItemId( int position ) {
    return position;
  }

  @Override
  public View getView( int position, View convertView, ViewGroup parent ) {
    // A new row view is built on every call; convertView is never reused.
    GridItem item = getItem( position );
    LinearLayout row = new LinearLayout( activity );
    row.setLayoutParams( createRowLayoutParams() );
    row.setGravity( Gravity.CENTER_VERTICAL );
    List<GridColumn> columns = gridView.getColumns();
    // 8 scaled by the toolkit's density factor, used as left and right padding of each cell.
    int padding = activity.getWidgetToolkit().multiplyByDensityFactor( 8 );
    // Math.max gives one cell even without columns, reading the text and image at index 0.
    for( int i = 0; i < Math.max( 1, columns.size() ); i++ ) {
      TextView cell = new TextView( activity );
      cell.setText( item.getText( i ) );
      cell.setCompoundDrawablesWithIntrinsicBounds( item.getImage( i ), null, null, null );
      cell.setPadding( padding, 0, padding, 0 );
      if( columns.isEmpty() ) {
        // Without columns the single cell has width 0 and weight 1, so it fills the row.
        row.addView( cell, new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.WRAP_CONTENT, 1 ) );
      } else {
        cell.setGravity( columns.get( i ).getGravity() );
        // With columns each cell takes the column's fixed width and gravity, so cells line up
        // across rows.
        row.addView( cell, new LinearLayout.LayoutParams( columns.get( i ).getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT ) );
      }
    }
    return row;
  }

  protected AbsListView.LayoutParams createRowLayoutParams() {
    // Rows span the list's width at the grid's item height; subclasses can override this.
    return new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, gridView.getItemHeight() );
  }
}
