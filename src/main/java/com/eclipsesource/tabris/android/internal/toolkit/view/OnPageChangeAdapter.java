/*
 * Implements every ViewPager.OnPageChangeListener method as a no-op, so a listener only overrides
 * the callbacks it uses.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.support.v4.view.ViewPager;

/**
 * A page change listener that does nothing; subclasses override what they need.
 */
public class OnPageChangeAdapter implements ViewPager.OnPageChangeListener {

  @Override
  public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
  }

  @Override
  public void onPageSelected( int position ) {
  }

  @Override
  public void onPageScrollStateChanged( int state ) {
  }

}
