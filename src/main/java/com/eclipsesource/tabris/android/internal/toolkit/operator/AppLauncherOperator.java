/*
 * Opens a URL in another app: the operator's objects are their own Properties, and "open" starts
 * an ACTION_VIEW intent for the required "url".
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.content.Intent;
import android.net.Uri;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Operator for "tabris.AppLauncher": "open" hands its "url" to the app that views it.
 */
public class AppLauncherOperator extends AbstractObjectOperator<Properties> {

  public static final String TYPE = "tabris.AppLauncher";

  public AppLauncherOperator( TabrisActivity activity ) {
    super( activity, Properties.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    if( "open".equals( method ) ) {
      // The system picks the app by the URI; if none can view it, startActivity throws
      // ActivityNotFoundException. Other method names do nothing and return null.
      Uri uri = Uri.parse( properties.getStringChecked( "url" ) );
      getActivity().startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
    }
    return null;
  }

}
