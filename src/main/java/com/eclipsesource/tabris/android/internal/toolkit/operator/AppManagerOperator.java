package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.content.pm.PackageManager;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Operator for "tabris.AppManager": "isInstalled" answers whether the app with the package "id" is
 * installed, "open" starts it.
 */
public class AppManagerOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.AppManager";

  public AppManagerOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( String target, String type, Properties properties ) {
    getObjectRegistry().register( target, properties, TYPE );
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    String id = properties.getStringChecked( "id" );
    PackageManager packageManager = getActivity().getPackageManager();
    if( "isInstalled".equals( method ) ) {
      try {
        packageManager.getPackageInfo( id, 0 );
        return Boolean.TRUE;
      } catch( PackageManager.NameNotFoundException exception ) {
        return Boolean.FALSE;
      }
    } else if( "open".equals( method ) ) {
      getActivity().startActivity( packageManager.getLaunchIntentForPackage( id ) );
    }
    return null;
  }

  @Override
  public void destroy( String target ) {
    getObjectRegistry().unregister( target );
  }

}
