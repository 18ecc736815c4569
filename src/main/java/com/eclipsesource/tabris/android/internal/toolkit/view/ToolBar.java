package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A row of tool items.
 */
public class ToolBar extends LinearLayout {

  public ToolBar( Context context ) {
    super( context );
    setGravity( Gravity.CENTER_VERTICAL );
  }
}
