/*
 * Extends ViewPager with its own PagerAdapter over a list of page containers. Each added widget is
 * wrapped in a Composite page. When that page loses its child, it removes itself from the list and
 * notifies the adapter. getItemPosition then returns POSITION_NONE for it, so the pager drops the
 * page. Touch handling compares each event's x with the x where the gesture started to block
 * swipes toward a locked side.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over its child widgets, in the order they are added; each sits in a page of its own.
 * A page goes when its widget is removed. Locking a side stops swipes towards the item on that
 * side (left is the item before).
 */
public class Swipe extends ViewPager {

  /**
   * Pages appear in the pager in the order they were added.
   */
  private final List<View> pages = new ArrayList<View>();
  private boolean lockLeft;
  private boolean lockRight;
  /**
   * Holds the x of the last ACTION_DOWN; later events in the same gesture measure their movement
   * from it.
   */
  private float downX;

  public Swipe( Context context ) {
    super( context );
    setAdapter( new PagerAdapter() {

      @Override
      public int getCount() {
        return pages.size();
      }

      @Override
      public Object instantiateItem( ViewGroup container, int position ) {
        View page = pages.get( position );
        // The page is added to the container only while the pager keeps it instantiated, and
        // destroyItem removes it again.
        container.addView( page, new ViewPager.LayoutParams() );
        return page;
      }

      @Override
      public void destroyItem( ViewGroup container, int position, Object page ) {
        container.removeView( ( View )page );
      }

      @Override
      public boolean isViewFromObject( View view, Object page ) {
        return view == page;
      }

      @Override
      public int getItemPosition( Object page ) {
        int index = pages.indexOf( page );
        // A page no longer in the list gives POSITION_NONE, which makes the pager destroy it; a
        // page still in the list reports its current index.
        return index < 0 ? POSITION_NONE : index;
      }
    } );
  }

  @Override
  public void addView( View widget ) {
    Composite page = new Composite( getContext() ) {

      @Override
      public void onViewRemoved( View child ) {
        super.onViewRemoved( child );
        // Removing the widget empties the page, so the whole page goes and the remaining pages
        // move up.
        pages.remove( this );
        getAdapter().notifyDataSetChanged();
      }
    };
    page.addView( widget );
    // The wrapper is what the adapter hands to the pager, and the widget is its only child.
    pages.add( page );
    getAdapter().notifyDataSetChanged();
  }

  public void setLockLeft( boolean lockLeft ) {
    this.lockLeft = lockLeft;
  }

  public void setLockRight( boolean lockRight ) {
    this.lockRight = lockRight;
  }

  private boolean isAllowed( MotionEvent event ) {
    if( event.getActionMasked() == MotionEvent.ACTION_DOWN ) {
      downX = event.getX();
    }
    float distance = event.getX() - downX;
    // `&&` binds tighter than `||`. For example, a down at x 100 and a move to 140 give a distance
    // of 40, a swipe toward the previous item, which lockLeft blocks; a move to 60 gives -40,
    // which lockRight blocks.
    return !( distance > 0 && lockLeft || distance < 0 && lockRight );
  }

  @Override
  public boolean onInterceptTouchEvent( MotionEvent event ) {
    // Returning false here leaves the event to the children, so a blocked swipe is never taken
    // over by the pager.
    return isAllowed( event ) && super.onInterceptTouchEvent( event );
  }

  @Override
  public boolean onTouchEvent( MotionEvent event ) {
    return isAllowed( event ) && super.onTouchEvent( event );
  }

}
