/*
 * Hosts a tab strip and a swipeable pager in a vertical layout, with the pager filling the
 * remaining height and the strip placed above it, below it or left out, as TabPosition chooses.
 * Tab items live in one TabFolderAdapter that both views read. Every add, remove or content change
 * goes through notifyDataSetChanged, which refreshes the adapter, keeps the selected index in
 * range and reapplies icons and colours. Child widgets arriving through the one-argument addView
 * are not laid out here; each is matched by its remote id to the tab item expecting that content.
 * updateAttachedContentViews replaces the id set and detaches contents whose ids are gone.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import com.eclipsesource.tabris.android.TabrisActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint( "ViewConstructor" )
public class TabFolder extends LinearLayout {

  /**
   * addViews uses this to put the strip above the pager or below it, or to leave it out; HIDDEN
   * still creates the tab layout but never adds it.
   */
  public static enum TabPosition {
    TOP, BOTTOM, HIDDEN
  }

  private final TabrisActivity activity;
  private TabFolderViewPager viewPager;
  private TabLayout tabLayout;
  private TabFolderAdapter adapter;
  /**
   * Remote ids of every widget passed to the one-argument addView, whether or not a tab item
   * claimed it; updateAttachedContentViews replaces the whole set.
   */
  private Set<String> controlIds;

  /**
   * Null until setForegroundColor is called; while null, updateForegroundColor leaves the tab
   * layout's colours untouched.
   */
  private Integer foregroundColor;

  public TabFolder( TabrisActivity activity, TabPosition tabPosition ) {
    super( activity );
    this.activity = activity;
    this.controlIds = new HashSet<>();
    setOrientation( LinearLayout.VERTICAL );
    // The views must exist before addViews places them.
    createViews();
    addViews( tabPosition );
  }

  private void createViews() {
    tabLayout = createTabLayout();
    adapter = createTabFolderAdapter();
    viewPager = createTabFolderViewPager();
    // An unbounded offscreen limit keeps every page instantiated once it is created, so the pager
    // does not destroy tab contents as the user moves away from them.
    viewPager.setOffscreenPageLimit( Integer.MAX_VALUE );
    viewPager.setAdapter( adapter );
    viewPager.addOnPageChangeListener( new PageSelectionListener( activity, adapter, this ) );
    // Tabs are filled from the adapter first, then bound to the pager, so that later adapter
    // notifications and page swipes update the tabs.
    tabLayout.setTabsFromPagerAdapter( adapter );
    tabLayout.setupWithViewPager( viewPager );
  }

  protected TabLayout createTabLayout() {
    return new TabLayout( getContext() ) {
      @Override
      protected void onLayout( boolean changed, int l, int t, int r, int b ) {
        // Layout of the strip is skipped entirely while the adapter has no tab items, so the view
        // keeps whatever bounds it last had.
        if( adapter.getCount() > 0 ) {
          super.onLayout( changed, l, t, r, b );
        }
      }
    };
  }

  protected TabFolderViewPager createTabFolderViewPager() {
    return new TabFolderViewPager( getContext() );
  }

  protected TabFolderAdapter createTabFolderAdapter() {
    return new TabFolderAdapter();
  }

  private void addViews( TabPosition tabPosition ) {
    switch( tabPosition ) {
      case TOP:
        addView( tabLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        // Height 0 with weight 1 makes the pager take all the vertical space left after the
        // wrap-content strip.
        addView( viewPager, new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, 0, 1 ) );
        break;
      case BOTTOM:
        addView( viewPager, new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, 0, 1 ) );
        addView( tabLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        break;
      case HIDDEN:
        addView( viewPager, new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, 0, 1 ) );
        break;
    }
  }

  /**
   * Does not call super, so widgets added this way never become direct children of this layout.
   * Their remote id is always recorded. If a tab item already expects that id as its content, the
   * widget goes into that item's container; otherwise it stays unattached.
   */
  @Override
  public void addView( View widget ) {
    String id = activity.getRemoteObject( widget ).getId();
    controlIds.add( id );
    TabItem tabItem = adapter.getTabItemByContentViewId( id );
    if( tabItem != null ) {
      addViewToTabItem( widget, tabItem, id );
    }
  }

  private void addViewToTabItem( View widget, TabItem tabItem, String id ) {
    tabItem.setContentView( widget );
    tabItem.setContentViewId( id );
    notifyDataSetChanged();
  }

  public void addTabItem( TabItem tabItem, int position ) {
    adapter.addTabItem( tabItem, position );
    notifyDataSetChanged();
  }

  public void removeTabItem( TabItem tabItem ) {
    adapter.removeTabItem( tabItem );
    notifyDataSetChanged();
  }

  public void notifyDataSetChanged() {
    // Example: with three tabs and index 2 selected, removing one leaves a count of 2, so the
    // pager is set to min(2, 1) = 1.
    int previousIndex = viewPager.getCurrentItem();
    adapter.notifyDataSetChanged();
    // reapply the current index, kept within the range of the updated tabs
    viewPager.setCurrentItem( Math.min( previousIndex, adapter.getCount() - 1 ) );
    updateTabIcon();
  }

  private void updateTabIcon() {
    // The tab layout, set up with the pager, made one tab per item when the adapter notified it,
    // so index i is valid in both.
    for( int i = 0; i < tabLayout.getTabCount(); i++ ) {
      Drawable icon = adapter.getTabItem( i ).getIcon();
      if( icon != null ) {
        // Retints every icon against the current foreground colour before each icon is handed to
        // its tab; this does nothing while no colour is set.
        updateForegroundColor();
        tabLayout.getTabAt( i ).setIcon( icon );
      }
    }
  }

  public void setSelection( String selectionId ) {
    // Ignored for a null id or for a folder with no tab items.
    if( selectionId != null && adapter.getCount() > 0 ) {
      TabItem selectedItem = activity.getObject( selectionId, TabItem.class );
      int selection = adapter.getItemPosition( selectedItem );
      // POSITION_NONE means the item is not in this folder's adapter, so the current selection
      // stays as it is.
      if( selection != PagerAdapter.POSITION_NONE ) {
        viewPager.setCurrentItem( selection );
      }
    }
  }

  public void setPagingEnabled( boolean paging ) {
    this.viewPager.setPagingEnabled( paging );
  }

  public boolean isPagingEnabled() {
    return this.viewPager.isPagingEnabled();
  }

  /**
   * The given set becomes the live id set. Each tab item whose content id is missing from it loses
   * both its content view and its id, which also empties its container.
   */
  public void updateAttachedContentViews( Set<String> ids ) {
    this.controlIds = ids;
    List<TabItem> tabItems = adapter.getTabItems();
    for( TabItem tabItem : tabItems ) {
      if( !ids.contains( tabItem.getContentViewId() ) ) {
        tabItem.setContentView( null );
        tabItem.setContentViewId( null );
      }
    }
  }

  /**
   * Returns the adapter's own list, not a copy.
   */
  public List<TabItem> getTabItems() {
    return adapter.getTabItems();
  }

  public Set<String> getControlIds() {
    return controlIds;
  }

  public void setForegroundColor( int color ) {
    this.foregroundColor = color;
    updateForegroundColor();
  }

  private void updateForegroundColor() {
    if( foregroundColor != null ) {
      // Example: an opaque foreground with alpha 255 gives 255 * 0.5 = 127.5, cast to 127.
      // Unselected text and icons then use the same RGB at about half opacity, while the selected
      // tab and the indicator use the full colour.
      int alpha = (int) ( Color.alpha( foregroundColor ) * 0.5f );
      int defaultColor = Color.argb( alpha,
                                     Color.red( foregroundColor ),
                                     Color.green( foregroundColor ),
                                     Color.blue( foregroundColor ) );
      tabLayout.setTabTextColors( defaultColor, foregroundColor );
      tabLayout.setSelectedTabIndicatorColor( foregroundColor );
      setIconColor( foregroundColor, defaultColor );
    }
  }

  /**
   * Each item's icon drawable is tinted in place, so the same Drawable set on a tab picks up the
   * change. The selected entry must come before the empty state set, because a ColorStateList
   * takes the first entry whose states match and the empty set matches every state.
   */
  void setIconColor( int selectedColor, int normalColor ) {
    for( int i = 0; i < adapter.getCount(); i++ ) {
      Drawable icon = adapter.getTabItem( i ).getIcon();
      if( icon != null ) {
        int[][] states = new int[][]{
            new int[]{ android.R.attr.state_selected }, // selected
            new int[]{} // default
        };
        int[] colors = new int[]{
            selectedColor,
            normalColor
        };
        ColorStateList colorStateList = new ColorStateList( states, colors );
        DrawableCompat.setTintList( icon, colorStateList );
      }
    }
  }

  public String getSelection() {
    // Maps the pager's current page to its tab item and returns that item's remote id.
    TabItem tabItem = adapter.getTabItem( viewPager.getCurrentItem() );
    return activity.getRemoteObject( tabItem ).getId();
  }

  public Integer getForegroundColor() {
    return foregroundColor;
  }

  public void setTabLayoutBackground( Drawable backgroundDrawable ) {
    tabLayout.setBackgroundDrawable( backgroundDrawable );
  }

  @TargetApi( Build.VERSION_CODES.LOLLIPOP )
  public void setTabLayoutElevation( float elevation ) {
    // Elevation needs Lollipop; on older versions this setter does nothing and the getter reports
    // 0.
    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
      tabLayout.setElevation( elevation );
    }
  }

  @TargetApi( Build.VERSION_CODES.LOLLIPOP )
  public float getTabLayoutElevation() {
    // The stored elevation is divided by the toolkit's density factor, while the setter applies
    // its argument as given.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
           activity.getWidgetToolkit().divideByDensityFactor( tabLayout.getElevation() )
           : 0;
  }

  TabLayout getTabLayout() {
    return tabLayout;
  }
}
