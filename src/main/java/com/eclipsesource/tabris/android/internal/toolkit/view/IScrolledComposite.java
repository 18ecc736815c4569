/*
 * Lets code set an origin on either scrolled composite and register one listener for scroll
 * positions.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;

/**
 * What both scrolled composites (vertical and horizontal) offer.
 */
public interface IScrolledComposite {

  interface IScrollListener {

    void scrolled( View view, int x, int y );
  }

  void setOrigin( int x, int y );

  void setScrollListener( IScrollListener listener );

}
