/*
 * A Composite that adds nothing of its own; it only gives a tab item's page a distinct type and is
 * built from a Context alone.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;

/**
 * The page of a TabItem in the TabFolder's pager; it holds the item's content widget.
 */
public class TabItemContainerView extends Composite {

  public TabItemContainerView( Context context ) {
    super( context );
  }

}
