/*
 * Adds nothing to TabrisRelativeLayout; the two constructors cover creation in code and creation
 * with XML attributes.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A widget that holds other widgets at their bounds.
 */
public class Composite extends TabrisRelativeLayout {

  public Composite( Context context ) {
    super( context );
  }

  public Composite( Context context, AttributeSet attrs ) {
    super( context, attrs );
  }

}
