/*
 * Exposes one private SharedPreferences file to the script as a string key/value store. The
 * registry object for every target is that same preferences file, so all targets share one store.
 * Calls change it through an editor, and reading a property looks up the key with that name.
 */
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
public class ClientStoreOperator extends AbstractObjectOperator<SharedPreferences> {

  public static final String TYPE = "tabris.ClientStore";
  public static final String PREFERENCES_NAME = "tabris.ClientStore";

  public ClientStoreOperator( TabrisActivity activity ) {
    super( activity, SharedPreferences.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected SharedPreferences createObject( String target, Properties properties ) {
    // Every target gets the same preferences, so two ClientStore objects see each other's keys.
    return getPreferences();
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    // Each call opens its own editor and applies its change asynchronously; a method that is none
    // of the three applies an empty edit.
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
    // The property name is the key; a missing key returns null, and every stored value is a
    // string.
    return getPreferences().getString( property, null );
  }

  private SharedPreferences getPreferences() {
    return getActivity().getSharedPreferences( PREFERENCES_NAME, Context.MODE_PRIVATE );
  }

}
