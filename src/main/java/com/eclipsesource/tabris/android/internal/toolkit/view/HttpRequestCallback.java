/*
 * Implements the OkHttp callback for an HttpRequest. On success it first posts a "headers" event,
 * then reads the body while posting throttled "loading" events, then posts "finished" with the
 * decoded text; on any failure it posts "error". Every event goes through notifyState, which adds
 * the state name and posts to a main-looper Handler. Because of that, events arrive on the UI
 * thread in the order they were sent and are dropped if the request has been cancelled.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Joiner;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports the response of an HTTP request as StateChange events: "headers" (status, statusText,
 * headers), "loading" (at most once per progress interval), "finished" (the response text) or
 * "error". The events go out on the UI thread, none after the request was cancelled.
 */
public class HttpRequestCallback implements Callback {

  private static final Charset UTF_8 = Charset.forName( "UTF-8" );

  private final HttpRequest httpRequest;
  private final int progressInterval;
  /**
   * Bound to the main looper, so posted events run on the UI thread no matter which thread OkHttp
   * calls back on.
   */
  private final Handler handler = new Handler( Looper.getMainLooper() );

  public HttpRequestCallback( HttpRequest httpRequest, int progressInterval ) {
    this.httpRequest = httpRequest;
    this.progressInterval = progressInterval;
  }

  @Override
  public void onFailure( Request request, IOException exception ) {
    notifyState( "error", new HashMap<String, Object>() );
  }

  @Override
  public void onResponse( Response response ) {
    try {
      // Headers go out before the body is read, so the script sees the status before any loading
      // event.
      notifyHeaders( response );
      String text = readBody( response.body() );
      Map<String, Object> properties = new HashMap<String, Object>();
      properties.put( "response", text );
      notifyState( "finished", properties );
    } catch( IOException exception ) {
      notifyState( "error", new HashMap<String, Object>() );
    }
  }

  private void notifyHeaders( Response response ) {
    Map<String, Object> headers = new HashMap<String, Object>();
    Headers responseHeaders = response.headers();
    for( String name : responseHeaders.names() ) {
      // A header that appears several times is joined into one value; for example, two Set-Cookie
      // values a and b become "a, b".
      headers.put( name, Joiner.on( ", " ).join( responseHeaders.values( name ) ) );
    }
    Map<String, Object> properties = new HashMap<String, Object>();
    properties.put( "status", Integer.valueOf( response.code() ) );
    properties.put( "statusText", response.message() );
    properties.put( "headers", headers );
    notifyState( "headers", properties );
  }

  private String readBody( ResponseBody body ) throws IOException {
    // contentLength is -1 when the length is unknown, which notifyLoading reports as not
    // computable.
    long total = body.contentLength();
    InputStream stream = body.byteStream();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[ 8192 ];
    // Because this starts at 0, the first chunk read always triggers a loading event.
    long lastProgress = 0;
    try {
      int read;
      while( ( read = stream.read( buffer ) ) != -1 ) {
        bytes.write( buffer, 0, read );
        long now = System.currentTimeMillis();
        // This throttles progress events. With an interval of 100ms and chunks arriving at t, t+30
        // and t+120, events go out at t and t+120 only.
        if( now - lastProgress >= progressInterval ) {
          lastProgress = now;
          notifyLoading( bytes.size(), total );
        }
      }
    } finally {
      // The stream is closed even when a read throws, and the exception still reaches onResponse.
      stream.close();
    }
    MediaType contentType = body.contentType();
    // The charset comes from the Content-Type header when it names one, and UTF-8 is used
    // otherwise.
    Charset charset = contentType != null ? contentType.charset( UTF_8 ) : UTF_8;
    return new String( bytes.toByteArray(), charset );
  }

  private void notifyLoading( long loaded, long total ) {
    Map<String, Object> properties = new HashMap<String, Object>();
    properties.put( "lengthComputable", Boolean.valueOf( total >= 0 ) );
    properties.put( "loaded", Long.valueOf( loaded ) );
    // An unknown length (-1) is reported as total 0 with lengthComputable false.
    properties.put( "total", Long.valueOf( Math.max( total, 0 ) ) );
    notifyState( "loading", properties );
  }

  private void notifyState( String state, final Map<String, Object> properties ) {
    // The map passed in is changed in place, so each caller builds a new one.
    properties.put( "state", state );
    handler.post( new Runnable() {
      @Override
      public void run() {
        // after an abort the request reports nothing more
        if( !httpRequest.isCanceled() ) {
          httpRequest.notifyEvent( "StateChange", properties );
        }
      }
    } );
  }

}
