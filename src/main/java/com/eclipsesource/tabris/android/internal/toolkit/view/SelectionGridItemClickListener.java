/*
 * Sends a Selection event with the id of the clicked row's item to the grid's remote object.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;
import android.widget.AdapterView;

import com.eclipsesource.tabris.android.TabrisActivity;

/**
 * Reports a click on a row as Selection of the grid with the row's item.
 */
public class SelectionGridItemClickListener implements AdapterView.OnItemClickListener {

  private final TabrisActivity activity;
  private final GridView gridView;

  public SelectionGridItemClickListener( TabrisActivity activity, GridView gridView ) {
    this.activity = activity;
    this.gridView = gridView;
  }

  @Override
  public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
    // The position indexes the rows of the level now shown, which are the children of the expanded
    // item.
    String itemId = activity.getRemoteObject( gridView.getRows().get( position ) ).getId();
    activity.getRemoteObject( gridView ).notify( "Selection", "item", itemId );
  }
}
