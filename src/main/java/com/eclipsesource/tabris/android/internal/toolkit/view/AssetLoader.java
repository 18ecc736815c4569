package com.eclipsesource.tabris.android.internal.toolkit.view;

import com.eclipsesource.tabris.android.TabrisActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers a request for a file:///android_asset/ URL like an HTTP response: "headers" with status
 * 200, then "finished" with the file's text, or "error" when the asset can not be read. The events
 * go out after the current call, on the UI thread.
 */
public class AssetLoader {

  private final TabrisActivity activity;
  private final HttpRequest httpRequest;

  public AssetLoader( TabrisActivity activity, HttpRequest httpRequest ) {
    this.activity = activity;
    this.httpRequest = httpRequest;
  }

  public void load( final String assetPath ) {
    activity.getWidgetToolkit().executeInUiThread( new Runnable() {
      @Override
      public void run() {
        try {
          String text = read( assetPath );
          Map<String, Object> headers = new HashMap<String, Object>();
          headers.put( "status", Integer.valueOf( 200 ) );
          headers.put( "statusText", "OK" );
          headers.put( "headers", new HashMap<String, Object>() );
          notifyState( "headers", headers );
          Map<String, Object> finished = new HashMap<String, Object>();
          finished.put( "response", text );
          notifyState( "finished", finished );
        } catch( IOException exception ) {
          notifyState( "error", new HashMap<String, Object>() );
        }
      }
    } );
  }

  private String read( String assetPath ) throws IOException {
    InputStream stream = activity.getAssets().open( assetPath );
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[ 8192 ];
      int read;
      while( ( read = stream.read( buffer ) ) != -1 ) {
        bytes.write( buffer, 0, read );
      }
      return bytes.toString( "UTF-8" );
    } finally {
      stream.close();
    }
  }

  private void notifyState( String state, Map<String, Object> properties ) {
    properties.put( "state", state );
    httpRequest.notifyEvent( "StateChange", properties );
  }

}
