/*
 * Sets and reads a group's title on top of the common view properties, leaving every other
 * property to ViewPropertyHandler.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.Group;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Adds the title "text" to the common properties.
 */
public class GroupPropertyHandler<T extends Group> extends ViewPropertyHandler<T> {

  public GroupPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public void set( T group, Properties properties ) {
    super.set( group, properties );
    if( properties.hasProperty( "text" ) ) {
      // Only a set that carries "text" changes the title, and a null value is passed on unchanged.
      group.setText( properties.getString( "text" ) );
    }
  }

  @Override
  public Object get( T group, String property ) {
    return property.equals( "text" ) ? group.getText() : super.get( group, property );
  }

}
