/*
 * Each remote object is only a Properties bag that collects everything set on it. A call reads
 * that bag to build an x-callback URI, remembers which object asked, registers this operator for
 * app state changes and starts the other app for a result. When the activity result with this
 * operator's request code arrives, the operator unregisters and notifies the remembered object
 * with the outcome and the answer's parameters.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.AppState;
import com.eclipsesource.tabris.android.internal.toolkit.IAppStateListener;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Operator for "tabris.XCallback". "call" opens targetScheme://x-callback-url/targetAction with the
 * "actionParameters" and "xSource" (as x-source) in another app and waits for its result: OK sends
 * "Success", a cancel "Cancel", anything else "Error", each with the query parameters of the
 * answer's URI as "parameters".
 */
public class XCallbackOperator extends AbstractObjectOperator<Properties> implements IAppStateListener {

  public static final String TYPE = "tabris.XCallback";

  /**
   * Marks the activity result that belongs to this operator; stateChanged ignores results with any
   * other code.
   */
  static final int REQUEST_CODE = 4712;

  /**
   * Target of the latest call; a new call replaces it, so the answer goes to the object that
   * called last.
   */
  private String pendingTarget;

  public XCallbackOperator( TabrisActivity activity ) {
    super( activity, Properties.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected Properties createObject( String target, Properties properties ) {
    return new Properties();
  }

  @Override
  protected void applyProperties( Properties callback, Properties properties ) {
    // Every set adds its values to the same bag, which call later reads.
    callback.add( properties.getAll() );
  }

  @Override
  public Object call( String target, String method, Properties unused ) {
    if( "call".equals( method ) ) {
      Properties properties = findObject( target );
      Uri.Builder builder = new Uri.Builder()
        .scheme( properties.getStringChecked( "targetScheme" ) )
        .authority( "x-callback-url" )
        .appendPath( properties.getStringChecked( "targetAction" ) );
      for( Map.Entry<String, Object> parameter : properties.getPropertiesSafe( "actionParameters" ).getAll().entrySet() ) {
        // Values become strings through String.valueOf, so a parameter count of 3 is sent as
        // count=3, and the builder encodes the result.
        builder.appendQueryParameter( parameter.getKey(), String.valueOf( parameter.getValue() ) );
      }
      if( properties.getString( "xSource" ) != null ) {
        builder.appendQueryParameter( "x-source", properties.getString( "xSource" ) );
      }
      pendingTarget = target;
      getWidgetToolkit().addAppStateListener( this );
      getActivity().startActivityForResult( new Intent( Intent.ACTION_VIEW, builder.build() ), REQUEST_CODE );
    }
    return null;
  }

  @Override
  public void stateChanged( AppState state, Intent intent ) {
    if( state == AppState.ACTIVITY_RESULT && intent.getIntExtra( "requestCode", 0 ) == REQUEST_CODE ) {
      getWidgetToolkit().removeAppStateListener( this );
      RemoteObject remoteObject = getObjectRegistry().getRemoteObject( pendingTarget );
      // A result without a code counts as cancelled. RESULT_OK (-1) sends Success, RESULT_CANCELED
      // (0) sends Cancel, and any other code sends Error.
      int resultCode = intent.getIntExtra( "resultCode", Activity.RESULT_CANCELED );
      // The object may have been destroyed while the other app was open, in which case the result
      // is dropped.
      if( remoteObject != null ) {
        String event = resultCode == Activity.RESULT_OK ? "Success"
                     : resultCode == Activity.RESULT_CANCELED ? "Cancel" : "Error";
        remoteObject.notify( event, "parameters", getParameters( intent.getData() ) );
      }
    }
  }

  private static Map<String, Object> getParameters( Uri answer ) {
    Map<String, Object> result = new HashMap<String, Object>();
    if( answer != null ) {
      // For a repeated name, getQueryParameter gives only its first value, and a missing answer
      // URI yields an empty map.
      for( String name : answer.getQueryParameterNames() ) {
        result.put( name, answer.getQueryParameter( name ) );
      }
    }
    return result;
  }

}
