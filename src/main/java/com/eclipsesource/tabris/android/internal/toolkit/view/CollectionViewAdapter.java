/*
 * Feeds a RecyclerView from a remote object by asking it for data through notifications and
 * reading back whatever it has supplied by the time each notify returns. getItemViewType sends
 * "requestinfo" and reads the type and height stored through setItemViewDescription.
 * onCreateViewHolder sends "createitem" and takes the view id left by setCurrentItemViewId.
 * onBindViewHolder sends "populateitem" and sizes the item from the stored height. The item count
 * and default height are pushed in from outside through their setters.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil;
import com.eclipsesource.tabris.client.core.ListenerRegistry;
import com.eclipsesource.tabris.client.core.RemoteObject;

import java.util.HashMap;

public class CollectionViewAdapter extends RecyclerView.Adapter<CollectionViewAdapter.ViewHolder> {

  private final CollectionView collectionView;
  private final RemoteObject remoteObject;
  private final TabrisActivity activity;

  /**
   * Keyed by adapter position. An entry for a position is rebuilt on each getItemViewType call for
   * it and is read again when that position is bound.
   */
  private SparseArray<ItemViewDescription> itemViewDescriptions;

  /**
   * One-shot hand-off from the remote side to the next onCreateViewHolder call, which consumes it
   * and clears it.
   */
  private String currentItemViewId;
  private int itemCount;
  /**
   * Used for any position that has no description. It stays 0 until setDefaultItemHeight is
   * called.
   */
  private int defaultItemHeight;

  public CollectionViewAdapter(CollectionView collectionView) {
    this.collectionView = collectionView;
    activity = (TabrisActivity) collectionView.getContext();
    remoteObject = activity.getRemoteObject(collectionView);
    itemViewDescriptions = new SparseArray<ItemViewDescription>();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    remoteObject.notify("createitem", "type", type);
    ViewHolder holder;
    // Reads the id after the notify, so a value set while "createitem" was handled is picked up
    // here. Clearing it keeps a later creation from reusing the same widget.
    if (currentItemViewId != null) {
      View itemView = initItemView();
      holder = new ViewHolder(itemView, currentItemViewId);
      currentItemViewId = null;
    } else {
      // No widget was supplied, so an empty placeholder view is used. Binding that holder later
      // sends a null "widget".
      holder = new ViewHolder(new View(activity), null);
    }
    return holder;
  }

  private View initItemView() {
    View itemView = activity.getObject(currentItemViewId, View.class);
    // Only a view without its own background gets the theme's selectable background, so remote
    // styling is kept.
    if (itemView.getBackground() == null) {
      itemView.setBackgroundResource(
          ThemeUtil.getAttrResId(activity, android.R.attr.selectableItemBackground));
    }
    itemView.setClickable(true);
    itemView.setFocusable(true);
    // Adds a CollectionViewTouchListener to the CompositeTouchListener registered under the item
    // view's widget id. Taps then report selection alongside that widget's other touch handling.
    attachSelectionListener(itemView);
    return itemView;
  }

  @Override
  public int getItemViewType(int position) {
    // clean up stale entry
    itemViewDescriptions.delete(position);
    remoteObject.notify("requestinfo", "index", position);
    ItemViewDescription itemViewDescription = itemViewDescriptions.get(position);
    return itemViewDescription == null ? 0 : itemViewDescription.type;
  }

  public void setItemViewDescription(int index, int type, int height) {
    itemViewDescriptions.put(index, new ItemViewDescription(type, height));
  }

  private void attachSelectionListener(View view) {
    ListenerRegistry listenerRegistry = activity.getWidgetToolkit().getListenerRegistry();
    String widgetId = activity.getRemoteObject(view).getId();
    CompositeTouchListener compositeListener = listenerRegistry
        .findListener(widgetId, CompositeTouchListener.class);
    compositeListener.addListener(new CollectionViewTouchListener(collectionView, view));
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, final int position) {
    HashMap<String, Object> properties = new HashMap<String, Object>();
    properties.put("widget", viewHolder.widgetId);
    properties.put("index", position);
    remoteObject.notify("populateitem", properties);

    // If position 3 has no description and the default is 60, the item gets MATCH_PARENT width and
    // a height of 60.
    int itemHeight = getItemHeight(position);
    TabrisRelativeLayout.LayoutParams layoutParams =
        new TabrisRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
    viewHolder.itemView.setLayoutParams(layoutParams);
  }

  private int getItemHeight(int position) {
    ItemViewDescription itemViewDescription = itemViewDescriptions.get(position);
    return itemViewDescription == null ? defaultItemHeight : itemViewDescription.height;
  }

  @Override
  public int getItemCount() {
    return itemCount;
  }

  public void setItemCount(int size) {
    this.itemCount = size;
  }

  public void setDefaultItemHeight(int itemHeight) {
    this.defaultItemHeight = itemHeight;
  }

  public int getDefaultItemHeight() {
    return this.defaultItemHeight;
  }

  public void setCurrentItemViewId(String currentItemViewId) {
    this.currentItemViewId = currentItemViewId;
  }

  public String getCurrentItemViewId() {
    return this.currentItemViewId;
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null for placeholder holders created without a remote widget.
     */
    final String widgetId;

    public ViewHolder(View view, String widgetId) {
      super(view);
      this.widgetId = widgetId;
    }
  }

  private class ItemViewDescription {

    int type;
    int height;

    public ItemViewDescription(int type, int height) {
      this.type = type;
      this.height = height;
    }
  }
}
