/*
 * Adds pull-to-refresh state to the common view properties.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import android.support.v4.widget.SwipeRefreshLayout;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Adds "refreshEnabled" (whether pulling refreshes) and "refreshIndicator" (whether the refresh
 * indicator spins) to the common properties.
 */
public class RefreshPropertyHandler<T extends SwipeRefreshLayout> extends ViewPropertyHandler<T> {

  public RefreshPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public void set( T view, Properties properties ) {
    super.set( view, properties );
    if( properties.hasProperty( "refreshEnabled" ) ) {
      // This is the same enabled flag the common "enabled" property writes. super.set runs first,
      // so when a set carries both, refreshEnabled wins, and get returns the same value for both
      // names.
      view.setEnabled( properties.getBooleanSafe( "refreshEnabled" ) );
    }
    if( properties.hasProperty( "refreshIndicator" ) ) {
      // Shows or hides the spinning indicator; it does not start a refresh by itself.
      view.setRefreshing( properties.getBooleanSafe( "refreshIndicator" ) );
    }
  }

  @Override
  public Object get( T view, String property ) {
    switch( property ) {
      case "refreshEnabled":
        return Boolean.valueOf( view.isEnabled() );
      case "refreshIndicator":
        return Boolean.valueOf( view.isRefreshing() );
      default:
        return super.get( view, property );
    }
  }

}
