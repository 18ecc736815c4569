/*
 * Expands a GridView row on item click. It finds the clicked row by its position in the grid's
 * rows. A row with children is expanded, and an Expand notification carrying the row's remote id
 * goes to the grid's remote object.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;
import android.widget.AdapterView;

import com.eclipsesource.tabris.android.TabrisActivity;

/**
 * A click on a row with child rows expands it: the grid shows its children and reports Expand.
 */
public class ExpansionGridItemClickListener implements AdapterView.OnItemClickListener {

  private final TabrisActivity activity;
  private final GridView gridView;

  public ExpansionGridItemClickListener( TabrisActivity activity, GridView gridView ) {
    this.activity = activity;
    this.gridView = gridView;
  }

  @Override
  public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
    // The position indexes getRows, the list the grid's adapter shows.
    GridItem item = gridView.getRows().get( position );
    // Rows without children are left alone here.
    if( item.hasItems() ) {
      gridView.expand( item );
      // The grid is expanded first, then the remote object of the grid is notified with the item's
      // id under "item".
      activity.getRemoteObject( gridView ).notify( "Expand", "item", activity.getRemoteObject( item ).getId() );
    }
  }
}
