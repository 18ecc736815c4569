/*
 * Models one row of a GridView as a tree node. Each row holds its per-column texts and images, its
 * child rows, and the number of children the script announced. The grid's root item has no parent.
 * GridView lists the children of whichever item is expanded, and hasItems decides whether a row
 * can be expanded even before its children exist.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of a GridView: a text and an image per column, and its child rows.
 */
public class GridItem {

  private final GridView gridView;
  private final GridItem parentItem;
  private final List<GridItem> items = new ArrayList<GridItem>();
  /**
   * Images are keyed by column index, so a column with no image simply has no entry.
   */
  private final Map<Integer, Drawable> images = new HashMap<Integer, Drawable>();
  /**
   * The whole list is replaced by setTexts rather than copied, so later changes to the caller's
   * list show through here.
   */
  private List<String> texts = new ArrayList<String>();
  private int itemCount;

  public GridItem( GridView gridView, GridItem parentItem ) {
    this.gridView = gridView;
    this.parentItem = parentItem;
  }

  public GridView getGridView() {
    return gridView;
  }

  public GridItem getParentItem() {
    return parentItem;
  }

  public List<GridItem> getItems() {
    return items;
  }

  public String getText( int index ) {
    // An index past the end gives null instead of throwing; for example, with two texts,
    // getText(2) returns null.
    return index < texts.size() ? texts.get( index ) : null;
  }

  public void setTexts( List<String> texts ) {
    this.texts = texts;
  }

  public Drawable getImage( int index ) {
    // Returns null for a column that was never given an image or was cleared.
    return images.get( index );
  }

  public void setImage( int index, Drawable image ) {
    images.put( index, image );
  }

  public void clearImages() {
    images.clear();
  }

  public void setItemCount( int itemCount ) {
    // This count can exceed the children created so far, so a row can announce children before any
    // of them exist.
    this.itemCount = itemCount;
  }

  /**
   * A row with children, or with an item count the script fills on Expand, can be expanded.
   */
  public boolean hasItems() {
    return itemCount > 0 || !items.isEmpty();
  }
}
