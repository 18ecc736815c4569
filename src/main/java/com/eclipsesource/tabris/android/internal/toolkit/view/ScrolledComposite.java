/*
 * Wraps a ScrollView so it can take an origin before it is laid out and report every scroll
 * position to one listener.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * A vertical scroll view around one content widget. An origin set before the content is laid out
 * is applied at the next layout; every scroll is told to the listener.
 */
public class ScrolledComposite extends ScrollView implements IScrolledComposite {

  private IScrollListener listener;
  /**
   * Needed because ScrollView clamps scrollTo to its content, which has no size before layout; the
   * origin is replayed after the next layout.
   */
  private int[] pendingOrigin;

  public ScrolledComposite( Context context ) {
    super( context );
  }

  @Override
  public void setOrigin( int x, int y ) {
    pendingOrigin = new int[]{ x, y };
    // This scroll takes effect at once if the view is already laid out; the pending copy covers
    // the case where it is not.
    scrollTo( x, y );
  }

  @Override
  public void setScrollListener( IScrollListener listener ) {
    this.listener = listener;
  }

  @Override
  protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
    super.onLayout( changed, left, top, right, bottom );
    if( pendingOrigin != null ) {
      scrollTo( pendingOrigin[ 0 ], pendingOrigin[ 1 ] );
      // Cleared after one use, so later layouts leave the user's scroll position alone.
      pendingOrigin = null;
    }
  }

  @Override
  protected void onScrollChanged( int x, int y, int oldX, int oldY ) {
    super.onScrollChanged( x, y, oldX, oldY );
    if( listener != null ) {
      // Every change is reported, including those from setOrigin and the replay after layout.
      listener.scrolled( this, x, y );
    }
  }

}
