/*
 * Checks whether an app is installed and launches it, by package name. The operator's objects are
 * their own Properties, and each call uses the PackageManager of the activity.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.content.pm.PackageManager;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Operator for "tabris.AppManager": "isInstalled" answers whether the app with the package "id" is
 * installed, "open" starts it.
 */
public class AppManagerOperator extends AbstractObjectOperator<Properties> {

  public static final String TYPE = "tabris.AppManager";

  public AppManagerOperator( TabrisActivity activity ) {
    super( activity, Properties.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    // "id" is required for every call, even for a method name that is not handled.
    String id = properties.getStringChecked( "id" );
    PackageManager packageManager = getActivity().getPackageManager();
    if( "isInstalled".equals( method ) ) {
      try {
        // The flags are 0 because only the existence of the package matters; the
        // NameNotFoundException thrown for a missing package is the false answer.
        packageManager.getPackageInfo( id, 0 );
        return Boolean.TRUE;
      } catch( PackageManager.NameNotFoundException exception ) {
        return Boolean.FALSE;
      }
    } else if( "open".equals( method ) ) {
      // Starts the package's launch activity as the PackageManager reports it.
      getActivity().startActivity( packageManager.getLaunchIntentForPackage( id ) );
    }
    return null;
  }

}
