/*
 * Backs the tab folder's pager with an ordered list of tab items, using each TabItem itself as the
 * page key and its container view as the page view. instantiateItem and destroyItem move those
 * containers in and out of the pager, and isViewFromObject pairs them back up. getItemPosition
 * reports each item's current list index, so the pager can move or drop pages after a refresh.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TabFolderAdapter extends PagerAdapter {

  private final List<TabItem> tabItems;

  public TabFolderAdapter() {
    super();
    tabItems = new ArrayList<>();
  }

  @Override
  public Object instantiateItem( ViewGroup container, int position ) {
    TabItem tabItem = tabItems.get( position );
    View itemContainer = tabItem.getContainerView();
    // Adding a view that already has a parent throws, so the add is skipped when this container
    // already holds it, at whatever child index.
    if( itemContainer.getParent() != container ) {
      container.addView( itemContainer );
    }
    // The item, not the view, is the key that the pager passes back to destroyItem,
    // isViewFromObject and getItemPosition.
    return tabItem;
  }

  @Override
  public void destroyItem( ViewGroup container, int position, Object object ) {
    container.removeView( ( (TabItem)object ).getContainerView() );
  }

  @Override
  public int getCount() {
    return tabItems.size();
  }

  @Override
  public boolean isViewFromObject( View view, Object object ) {
    View containerView = ( (TabItem)object ).getContainerView();
    return containerView == view;
  }

  @Override
  public int getItemPosition( Object object ) {
    // Reporting the live index rather than POSITION_UNCHANGED lets a data-set change move pages
    // whose items shifted; a removed item yields POSITION_NONE and its page is destroyed.
    int index = tabItems.indexOf( object );
    if( index == -1 ) {
      index = POSITION_NONE;
    }
    return index;
  }

  @Override
  public CharSequence getPageTitle( int position ) {
    return tabItems.get( position ).getText();
  }

  public void addTabItem( TabItem tabItem, int position ) {
    // Position must lie between 0 and the current count, or List.add throws.
    tabItems.add( position, tabItem );
  }

  public TabItem getTabItem( int position ) {
    return tabItems.get( position );
  }

  /**
   * Returns the first item whose content id equals the given one, or null when none does; items
   * without a content id never match.
   */
  public TabItem getTabItemByContentViewId( String id ) {
    TabItem result = null;
    for( int i = 0; i < tabItems.size(); i++ ) {
      TabItem tabItem = tabItems.get( i );
      String contentViewId = tabItem.getContentViewId();
      if( contentViewId != null && contentViewId.equals( id ) ) {
        result = tabItem;
        break;
      }
    }
    return result;
  }

  public View getContentView( int index ) {
    TabItem tabItem = tabItems.get( index );
    return tabItem != null ? tabItem.getContentView() : null;
  }

  public void removeTabItem( TabItem tabItem ) {
    tabItems.remove( tabItem );
  }

  /**
   * Live list: TabFolder iterates over it and hands it out through getTabItems.
   */
  List<TabItem> getTabItems() {
    return tabItems;
  }

}
