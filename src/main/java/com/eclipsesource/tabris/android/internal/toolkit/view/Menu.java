/*
 * Builds and shows an Android PopupMenu anchored to the display view from the current list of
 * Items. Each menu entry's id is its index in that list, and the click handler uses that id to
 * find the Item again. Because of this, the list must not change while the popup is open. Show is
 * sent right after the popup opens, and Hide when it is dismissed.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.widget.PopupMenu;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up menu over the Display. Selection goes to the item's remote object, Show and Hide to
 * the menu's.
 */
public class Menu {

  private final TabrisActivity activity;
  private final List<Item> items = new ArrayList<Item>();

  public Menu( TabrisActivity activity ) {
    this.activity = activity;
  }

  public List<Item> getItems() {
    return items;
  }

  public void showImmediately() {
    // A new popup is built on every call, so it always reflects the items and texts as they are
    // now.
    PopupMenu popupMenu = new PopupMenu( activity, activity.findViewById( R.id.display ) );
    for( int i = 0; i < items.size(); i++ ) {
      // The index serves as both id and order, which keeps entries in list order and lets the
      // click handler map an id back to an Item.
      popupMenu.getMenu().add( 0, i, i, items.get( i ).text ).setEnabled( items.get( i ).enabled );
    }
    popupMenu.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick( android.view.MenuItem menuItem ) {
        // The clicked entry's id is its index, so items.get finds the Item whose remote object
        // receives Selection.
        activity.getRemoteObject( items.get( menuItem.getItemId() ) ).notify( "Selection" );
        return true;
      }
    } );
    popupMenu.setOnDismissListener( new PopupMenu.OnDismissListener() {
      @Override
      public void onDismiss( PopupMenu popupMenu ) {
        // Dismissal also happens after a selection, so Hide follows Selection in that case.
        activity.getRemoteObject( Menu.this ).notify( "Hide" );
      }
    } );
    popupMenu.show();
    activity.getRemoteObject( this ).notify( "Show" );
  }

  /**
   * An entry of the menu.
   */
  public static class Item {

    private final Menu menu;
    /**
     * Starts as an empty string, so an untitled item still adds a valid entry.
     */
    private String text = "";
    private boolean enabled = true;

    public Item( Menu menu ) {
      this.menu = menu;
    }

    public Menu getMenu() {
      return menu;
    }

    public void setText( String text ) {
      this.text = text;
    }

    public void setEnabled( boolean enabled ) {
      this.enabled = enabled;
    }
  }
}
