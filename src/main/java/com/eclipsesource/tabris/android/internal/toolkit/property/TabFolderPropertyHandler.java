/*
 * Adds tab selection, tab colour and swipe paging to the common properties; only selection can be
 * read back here.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.util.ColorUtil;
import com.eclipsesource.tabris.android.internal.toolkit.view.TabFolder;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.List;

/**
 * Adds "selection" (the id of the selected TabItem), "foreground" (the tabs' colour) and
 * data.paging (whether swipes change the tab) to the common properties.
 */
public class TabFolderPropertyHandler<T extends TabFolder> extends ViewPropertyHandler<T> {

  public TabFolderPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public void set( T tabFolder, Properties properties ) {
    super.set( tabFolder, properties );
    if( properties.hasProperty( "selection" ) ) {
      tabFolder.setSelection( properties.getString( "selection" ) );
    }
    // Only a non-null tuple is applied, so setting foreground to null keeps the current colour.
    List<Integer> foreground = properties.getList( "foreground", Integer.class );
    if( foreground != null ) {
      tabFolder.setForegroundColor( ColorUtil.colorTupleToInt( foreground ) );
    }
    // Paging sits inside the nested "data" object; with no data the check below finds nothing, and
    // paging stays as it is.
    Properties data = properties.getPropertiesSafe( "data" );
    if( data.hasProperty( "paging" ) ) {
      tabFolder.setPagingEnabled( data.getBooleanSafe( "paging" ) );
    }
  }

  @Override
  public Object get( T tabFolder, String property ) {
    return property.equals( "selection" ) ? tabFolder.getSelection() : super.get( tabFolder, property );
  }

}
