/*
 * A Composite with no behavior of its own, built from a Context alone.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;

/**
 * A row of tool items, each at its own bounds.
 */
public class ToolBar extends Composite {

  public ToolBar( Context context ) {
    super( context );
  }
}
