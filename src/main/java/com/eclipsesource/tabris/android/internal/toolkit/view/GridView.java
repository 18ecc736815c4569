/*
 * Extends ListView to show one level of a GridItem tree at a time. The root item is a hidden
 * sentinel whose children form the top level. expandedItem points at the item whose children are
 * listed, and expand and collapse move it down to a row or up to its parent. Both clear the
 * choices and refresh the adapter, so the list always mirrors the current level.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid shown as a list: the rows are the children of the expanded item, the top level rows
 * while none is expanded. Expanding goes one level down, collapsing one level up.
 */
public class GridView extends ListView {

  /**
   * The sentinel has no parent and is never shown itself; only its children appear as the top
   * level.
   */
  private final GridItem root = new GridItem( this, null );
  private final List<GridColumn> columns = new ArrayList<GridColumn>();
  private GridItem expandedItem = root;
  private int itemHeight;

  public GridView( Context context ) {
    super( context );
    // The default row height is 48dp converted to pixels; at density 2 that is 96.
    itemHeight = Math.round( 48 * getResources().getDisplayMetrics().density );
  }

  public GridItem getRoot() {
    return root;
  }

  public List<GridItem> getRows() {
    // Adapters and click listeners index into this list, so a position always refers to the
    // current level.
    return expandedItem.getItems();
  }

  public List<GridColumn> getColumns() {
    return columns;
  }

  public int getItemHeight() {
    return itemHeight;
  }

  public void setItemHeight( int itemHeight ) {
    this.itemHeight = itemHeight;
  }

  public GridItem getExpandedItem() {
    // The root is hidden from callers, so null means the top level is shown.
    return expandedItem == root ? null : expandedItem;
  }

  public void expand( GridItem item ) {
    expandedItem = item;
    // Choices are cleared because checked positions belong to the old level and would mark
    // unrelated rows in the new one.
    clearChoices();
    refreshGrid();
  }

  /**
   * Goes back to the parent level and returns the item that was expanded.
   */
  public GridItem collapse() {
    GridItem item = expandedItem;
    expandedItem = item.getParentItem();
    clearChoices();
    refreshGrid();
    return item;
  }

  /**
   * Redraws the rows; does nothing before an adapter is set.
   */
  public void refreshGrid() {
    if( getAdapter() != null ) {
      ( ( BaseAdapter )getAdapter() ).notifyDataSetChanged();
    }
  }

  public void setVirtualSupport( VirtualGridSupport virtualGridSupport ) {
    // The virtual support is installed as the scroll listener, so it is told of every scroll.
    setOnScrollListener( virtualGridSupport );
  }
}
