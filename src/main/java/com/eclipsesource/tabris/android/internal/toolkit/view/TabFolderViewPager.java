/*
 * Extends ViewPager to add one flag; when it is false, the pager neither intercepts nor handles
 * touch events, so only code can change the page.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * The pager of a TabFolder; with paging disabled, swipes do not change the tab.
 */
public class TabFolderViewPager extends ViewPager {

  private boolean pagingEnabled = true;

  public TabFolderViewPager( Context context ) {
    super( context );
  }

  public void setPagingEnabled( boolean pagingEnabled ) {
    this.pagingEnabled = pagingEnabled;
  }

  public boolean isPagingEnabled() {
    return pagingEnabled;
  }

  @Override
  public boolean onInterceptTouchEvent( MotionEvent event ) {
    // With paging disabled, the pager never intercepts, so touches go to the page's children.
    return pagingEnabled && super.onInterceptTouchEvent( event );
  }

  @Override
  public boolean onTouchEvent( MotionEvent event ) {
    // With paging disabled, touches are not consumed, so a swipe does not move the pager.
    return pagingEnabled && super.onTouchEvent( event );
  }

}
