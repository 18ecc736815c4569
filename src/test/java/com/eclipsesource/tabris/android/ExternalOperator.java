/*
 * A test operator for type "test.External" whose objects are plain HashMaps. create ignores its
 * properties, and the property handler copies set properties into the map and reads them back. The
 * operator's own methods write marker entries into the map, so tests can tell which path ran.
 * declare puts the class name into the application's meta-data under an OPERATOR1 key.
 */
package com.eclipsesource.tabris.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.eclipsesource.tabris.client.core.model.Properties;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * A test operator of type "test.External" that keeps each object's properties in a map; named in
 * the app's meta-data by declare().
 */
public class ExternalOperator implements TabrisOperator<Map<String, Object>> {

  /**
   * Keeps neither argument.
   */
  public ExternalOperator( Activity activity, TabrisContext context ) {
  }

  public static void declare() {
    Context app = RuntimeEnvironment.getApplication();
    Bundle metaData = new Bundle();
    // Replaces any existing meta-data with a bundle holding only this entry.
    metaData.putString( "com.eclipsesource.tabris.android.OPERATOR1", ExternalOperator.class.getName() );
    shadowOf( app.getPackageManager() ).getInternalMutablePackageInfo( app.getPackageName() )
      .applicationInfo.metaData = metaData;
  }

  @Override
  public String getType() {
    return "test.External";
  }

  @Override
  public TabrisPropertyHandler<Map<String, Object>> getPropertyHandler() {
    return new TabrisPropertyHandler<Map<String, Object>>() {
      @Override
      public void set( Map<String, Object> object, Properties properties ) {
        // Applies all given properties, so the create properties {a: 1} appear in the map, as
        // ScriptBridgeTest checks.
        object.putAll( properties.getAll() );
      }

      @Override
      public Object get( Map<String, Object> object, String property ) {
        return object.get( property );
      }
    };
  }

  @Override
  public Map<String, Object> create( Properties properties ) {
    return new HashMap<String, Object>();
  }

  @Override
  public void set( Map<String, Object> object, Properties properties ) {
    // Only marks that it ran; the properties themselves reach the map through the property
    // handler.
    object.put( "operatorSet", true );
  }

  @Override
  public Object get( Map<String, Object> object, String property ) {
    // ScriptBridgeTest gets "none" for 'c', a property the handler holds no value for.
    return "none";
  }

  @Override
  public void listen( Map<String, Object> object, String event, boolean listen ) {
    object.put( "listen " + event, listen );
  }

  @Override
  public Object call( Map<String, Object> object, String method, Properties properties ) {
    // Returns the method name followed by the properties' map text; for example, run with {p: 2}
    // gives "run{p=2}".
    return method + properties.getAll();
  }

  @Override
  public void destroy( Map<String, Object> object ) {
    object.put( "destroyed", true );
  }

}
