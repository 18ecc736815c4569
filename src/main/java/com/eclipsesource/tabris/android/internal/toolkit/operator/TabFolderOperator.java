/*
 * Creates TabFolder views with the tab position fixed by the style at creation. A
 * TabFolderPropertyHandler handles all of their properties.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.TabFolderPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.TabFolder;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

/**
 * A TabFolder with its tabs at the TOP or, with the style BOTTOM, below the pages. Its TabItems
 * (TabItemOperator) show the widgets named as their control. Selection with the selected item.
 */
public class TabFolderOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.TabFolder";

  public TabFolderOperator( TabrisActivity activity ) {
    super( activity, new TabFolderPropertyHandler<TabFolder>( activity ) );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    // getListSafe lets a create without a style default to tabs at the TOP; only "BOTTOM" moves
    // them.
    boolean bottom = operation.getProperties().getListSafe( "style", String.class ).contains( "BOTTOM" );
    TabFolder tabFolder = new TabFolder( getActivity(), bottom ? TabFolder.TabPosition.BOTTOM : TabFolder.TabPosition.TOP );
    initiateNewView( operation, tabFolder );
  }

}
