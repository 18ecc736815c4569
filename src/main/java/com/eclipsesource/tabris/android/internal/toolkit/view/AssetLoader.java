/*
 * load queues a Runnable through the widget toolkit. The Runnable reads the whole asset as UTF-8
 * text and then emits two StateChange events to the HttpRequest. notifyState tags each property
 * map with its state before sending it.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.google.common.io.ByteStreams;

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
          // The asset is read before any event goes out, so a failed read sends only "error" and
          // never a lone "headers".
          String text = read( assetPath );
          Map<String, Object> headers = new HashMap<String, Object>();
          headers.put( "status", Integer.valueOf( 200 ) );
          headers.put( "statusText", "OK" );
          // No response headers are reported, only an empty map.
          headers.put( "headers", new HashMap<String, Object>() );
          notifyState( "headers", headers );
          Map<String, Object> finished = new HashMap<String, Object>();
          finished.put( "response", text );
          notifyState( "finished", finished );
        } catch( IOException exception ) {
          // The error path uses notifyStateChange with the state alone, without a property map.
          httpRequest.notifyStateChange( "error" );
        }
      }
    } );
  }

  private String read( String assetPath ) throws IOException {
    // try-with-resources closes the asset stream even when reading or decoding throws.
    try( InputStream stream = activity.getAssets().open( assetPath ) ) {
      return new String( ByteStreams.toByteArray( stream ), "UTF-8" );
    }
  }

  private void notifyState( String state, Map<String, Object> properties ) {
    // Writes the state into the caller's map, which then becomes the event's properties.
    properties.put( "state", state );
    httpRequest.notifyEvent( "StateChange", properties );
  }

}
