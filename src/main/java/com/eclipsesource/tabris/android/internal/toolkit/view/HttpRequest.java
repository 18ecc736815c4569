/*
 * Connects a remote HTTP request object to OkHttp, or to an asset loader for packaged files.
 * Callers configure one shared Request.Builder through the setters, and setUrl must run before
 * send. send either hands the path to AssetLoader or builds the request and enqueues it
 * asynchronously. Progress and results come back through HttpRequestCallback and AssetLoader,
 * which report to the remote side via notifyStateChange and notifyEvent.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.net.Uri;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAbsoluteUriBuilder;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpRequest {

  private final TabrisActivity activity;
  private final OkHttpClient okHttpClient;
  /**
   * Collects the method, headers and URL across setter calls, and is built only when send runs.
   */
  private final Request.Builder requestBuilder;
  private final IAbsoluteUriBuilder uriBuilder;
  /**
   * Null until executeHttpRequest runs, so cancel does nothing and isCanceled returns false before
   * a request is sent.
   */
  private Call call;
  private String url;
  private static final int PROGRESS_INTERVAL = 500;

  public HttpRequest( OkHttpClient okHttpClient, IAbsoluteUriBuilder uriBuilder, TabrisActivity activity ) {
    ParamCheck.notNull( okHttpClient, OkHttpClient.class );
    ParamCheck.notNull( uriBuilder, IAbsoluteUriBuilder.class );
    ParamCheck.notNull( activity, TabrisActivity.class );
    this.activity = activity;
    this.uriBuilder = uriBuilder;
    this.okHttpClient = okHttpClient;
    this.requestBuilder = new Request.Builder();
  }

  public void setUserAgent( String userAgent ) {
    // header replaces any earlier value for the same name, so a later call overrides the
    // User-Agent set here.
    this.requestBuilder.header( "User-Agent", userAgent );
  }

  public void setMethod( String method, String data ) {
    this.requestBuilder.method( method, createRequestBody( data ) );
  }

  private com.squareup.okhttp.RequestBody createRequestBody( String data ) {
    // A null data value yields no body, so the method is sent without one; non-null data gets a
    // body with no media type.
    return data != null ? RequestBody.create( null, data ) : null;
  }

  public void setUrl( String url ) throws MalformedURLException {
    // Relative URLs are resolved through uriBuilder, while absolute ones are kept as given.
    if( Uri.parse( url ).isAbsolute() ) {
      if( !url.startsWith( "file:///android_asset/" ) ) {
        // Only a syntax check: constructing the URL throws MalformedURLException for an absolute
        // URL that java.net.URL rejects, leaving the previous url untouched.
        new URL( url );
      }
      this.url = url;
    } else {
      this.url = this.uriBuilder.build( url ).toString();
    }
  }

  public void setHeaders( Map<String, Object> headers ) {
    if( headers != null ) {
      for( Map.Entry<String, Object> header : headers.entrySet() ) {
        // Each value is sent as its toString form.
        this.requestBuilder.header( header.getKey(), header.getValue().toString() );
      }
    }
  }

  public void setConnectionTimeout( long connectionTimeout ) {
    // The timeout is in milliseconds and is set on the client instance itself.
    this.okHttpClient.setConnectTimeout( connectionTimeout, TimeUnit.MILLISECONDS );
  }

  public void send() {
    if( this.url.startsWith( "file:///android_asset/" ) ) {
      createAssetLoader().load( this.url.replaceFirst( "file:///android_asset/", "" ) );
    } else {
      executeHttpRequest( this.requestBuilder.url( this.url ).build() );
    }
  }

  public void executeHttpRequest( Request request ) {
    // The call is kept so that cancel and isCanceled can reach the request after enqueue returns.
    this.call = this.okHttpClient.newCall( request );
    this.call.enqueue( new HttpRequestCallback( this, PROGRESS_INTERVAL ) );
  }

  AssetLoader createAssetLoader() {
    return new AssetLoader( this.activity, this );
  }

  public void notifyStateChange( String state ) {
    Map<String, Object> properties = new HashMap<String, Object>();
    properties.put( "state", state );
    notifyEvent( "StateChange", properties );
  }

  public void notifyEvent( String eventName, Map<String, Object> properties ) {
    RemoteObject remoteObject = this.activity.getRemoteObject( this );
    // If the activity has no remote object for this request, the event is dropped.
    if( remoteObject != null ) {
      remoteObject.notify( eventName, properties );
    }
  }

  public void cancel() {
    if( call != null ) {
      call.cancel();
    }
  }

  public boolean isCanceled() {
    return call != null && call.isCanceled();
  }

  public Request.Builder getRequestBuilder() {
    return requestBuilder;
  }

  public OkHttpClient getOkHttpClient() {
    return okHttpClient;
    
  }


}
