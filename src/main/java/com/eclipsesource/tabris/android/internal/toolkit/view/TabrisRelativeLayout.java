/*
 * A RelativeLayout subclass with the two standard view constructors, one for code and one for
 * inflation from XML attributes, plus its own LayoutParams type built from a width and a height.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout whose children sit at their bounds: the left and top margins of their layout params
 * give the position, width and height the size, all in pixels.
 */
public class TabrisRelativeLayout extends RelativeLayout {

  public TabrisRelativeLayout( Context context ) {
    super( context );
  }

  public TabrisRelativeLayout( Context context, AttributeSet attrs ) {
    super( context, attrs );
  }

  /**
   * Callers pass pixel sizes or the usual MATCH_PARENT and WRAP_CONTENT constants; the rest comes
   * from RelativeLayout.LayoutParams.
   */
  public static class LayoutParams extends RelativeLayout.LayoutParams {

    public LayoutParams( int width, int height ) {
      super( width, height );
    }
  }

}
