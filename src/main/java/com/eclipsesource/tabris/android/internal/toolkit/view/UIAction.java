/*
 * Holds the state of one toolbar action and turns it into a menu item. UI calls createMenuItem for
 * every action each time it rebuilds the toolbar menu, so changes here take effect only after
 * UI.updateActions runs. Title, image, enabled and visible flags map directly onto the item, and
 * the placement priority chooses its show-as-action mode.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.eclipsesource.tabris.client.core.util.ParamCheck;

public class UIAction {

  /**
   * Shown when the title is null or empty, because a menu item needs text.
   */
  public final static String NO_TITLE_DEFAULT = "<no-title>";

  private final String parentId;
  private String title;
  private BitmapDrawable image;
  private boolean enabled;
  private boolean visible;
  /**
   * Null means no priority and maps to show-if-room.
   */
  private PlacementPriority placementPriority;

  public UIAction(String parentId) {
    ParamCheck.notNull(parentId, "parentId");
    this.parentId = parentId;
    enabled = true;
    visible = true;
  }

  public String getParentId() {
    return parentId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public BitmapDrawable getImage() {
    return image;
  }

  public void setImage(BitmapDrawable image) {
    this.image = image;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public PlacementPriority getPlacementPriority() {
    return placementPriority;
  }

  public void setPlacementPriority(PlacementPriority placementPriority) {
    this.placementPriority = placementPriority;
  }

  /**
   * Adds a new item on each call. UI afterwards overrides the enabled state with its own enabled
   * flag.
   */
  public MenuItem createMenuItem(Menu menu) {
    MenuItem menuItem = menu.add(createTitle());
    MenuItemCompat.setShowAsAction(menuItem, createShowAsActionFlags());
    menuItem.setIcon(getImage());
    menuItem.setEnabled(isEnabled());
    menuItem.setVisible(isVisible());
    return menuItem;
  }

  private String createTitle() {
    return title != null && !title.isEmpty() ? title : NO_TITLE_DEFAULT;
  }

  /**
   * Example: HIGH keeps the action in the toolbar, LOW puts it in the overflow menu, and null or
   * any other value shows it only if there is room.
   */
  private int createShowAsActionFlags() {
    int flags;
    if (PlacementPriority.HIGH.equals(getPlacementPriority())) {
      flags = MenuItem.SHOW_AS_ACTION_ALWAYS;
    } else if (PlacementPriority.LOW.equals(getPlacementPriority())) {
      flags = MenuItem.SHOW_AS_ACTION_NEVER;
    } else {
      flags = MenuItem.SHOW_AS_ACTION_IF_ROOM;
    }
    return flags;
  }

  public enum PlacementPriority {
    HIGH,
    LOW
  }
}
