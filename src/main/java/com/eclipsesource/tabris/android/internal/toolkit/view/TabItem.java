/*
 * Holds one tab's title, icon and content, wrapping the content view in a container created once
 * per item. The pager only ever sees that container, so the content can be swapped or cleared
 * without the pager re-adding pages. The adapter and the folder read the title and icon only when
 * they refresh, so setting them alone does not update the tab.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.TabrisActivity;

public class TabItem {

  private final TabFolder tabFolder;
  private final TabItemContainerView container;

  private Drawable icon;
  private String contentViewId;
  private View contentView;
  private String text;

  public TabItem( TabrisActivity activity, TabFolder tabFolder ) {
    this.tabFolder = tabFolder;
    this.container = new TabItemContainerView( activity );
  }

  public TabFolder getTabFolder() {
    return tabFolder;
  }

  public TabItemContainerView getContainerView() {
    return container;
  }

  public String getText() {
    return text;
  }

  public void setText( String text ) {
    this.text = text;
  }

  public String getContentViewId() {
    return this.contentViewId;
  }

  public void setContentViewId( String controlId ) {
    this.contentViewId = controlId;
  }

  public void setContentView( View contentView ) {
    this.contentView = contentView;
    // Clearing first keeps at most one child in the container; passing null leaves it empty.
    container.removeAllViews();
    if( contentView != null ) {
      // The content fills the whole container.
      ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
      container.addView( contentView, layoutParams );
    }
  }

  public View getContentView() {
    return contentView;
  }

  public void setIcon( Drawable icon ) {
    this.icon = icon;
  }

  public Drawable getIcon() {
    return icon;
  }
}
