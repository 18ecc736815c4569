/*
 * Gives tool bars exactly the common view properties; no property of its own is set or read here.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.ToolBar;

/**
 * A ToolBar has the view properties only; its items carry text and image.
 */
public class ToolBarPropertyHandler<T extends ToolBar> extends ViewPropertyHandler<T> {

  public ToolBarPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }
}
