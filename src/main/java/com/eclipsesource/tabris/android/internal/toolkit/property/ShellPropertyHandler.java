/*
 * Adds the default button id and activation to the common properties of a shell.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.Shell;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Adds the default button and "active" (brings the shell to the front) to the common properties.
 */
public class ShellPropertyHandler<T extends Shell> extends ViewPropertyHandler<T> {

  public ShellPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public void set( T shell, Properties properties ) {
    super.set( shell, properties );
    if( properties.hasProperty( "defaultButton" ) ) {
      // Stored as the button's id string, which get returns unchanged.
      shell.setDefaultButtonId( properties.getString( "defaultButton" ) );
    }
    // Only true acts, by bringing the shell to the front. False or a missing value does nothing,
    // and "active" cannot be read back.
    if( properties.getBooleanSafe( "active" ) ) {
      shell.bringToFront();
    }
  }

  @Override
  public Object get( T shell, String property ) {
    return property.equals( "defaultButton" ) ? shell.getDefaultButtonId() : super.get( shell, property );
  }

}
