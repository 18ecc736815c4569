package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.content.Context;
import android.content.SharedPreferences;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Operator for "tabris.ClientStore": key/value pairs kept in the app's SharedPreferences. "add"
 * (key, value), "remove" (key) and "clear" change them; getting a property reads the value of that
 * key.
 */
public class ClientStoreOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.ClientStore";
  public static final String PREFERENCES_NAME = "tabris.ClientStore";

  public ClientStoreOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( String target, String type, Properties properties ) {
    getObjectRegistry().register( target, getPreferences(), TYPE );
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    SharedPreferences.Editor editor = getPreferences().edit();
    if( "add".equals( method ) ) {
      editor.putString( properties.getStringChecked( "key" ), properties.getStringChecked( "value" ) );
    } else if( "remove".equals( method ) ) {
      editor.remove( properties.getStringChecked( "key" ) );
    } else if( "clear".equals( method ) ) {
      editor.clear();
    }
    editor.apply();
    return null;
  }

  @Override
  public Object get( String target, String property ) {
    return getPreferences().getString( property, null );
  }

  @Override
  public void destroy( String target ) {
    getObjectRegistry().unregister( target );
  }

  private SharedPreferences getPreferences() {
    return getActivity().getSharedPreferences( PREFERENCES_NAME, Context.MODE_PRIVATE );
  }

}
