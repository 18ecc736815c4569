/*
 * Enables or disables one scrollbar of a scrolled composite, choosing the horizontal or the
 * vertical bar from the flag given at construction.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;

/**
 * The vertical or horizontal bar of a scrolled composite.
 */
public class ScrollBar {

  private final View scrolledComposite;
  private final boolean horizontal;

  public ScrollBar( View scrolledComposite, boolean horizontal ) {
    this.scrolledComposite = scrolledComposite;
    this.horizontal = horizontal;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  public void setVisible( boolean visible ) {
    if( horizontal ) {
      scrolledComposite.setHorizontalScrollBarEnabled( visible );
    } else {
      scrolledComposite.setVerticalScrollBarEnabled( visible );
    }
  }

}
