/*
 * Maps protocol operations onto HttpRequest objects kept in the object registry: create builds and
 * registers a request with the device user agent, call dispatches "send" and "abort", and destroy
 * cancels and unregisters. Every request shares one lazily built OkHttpClient with a disk cache
 * under the activity's cache directory. A send applies method and data, URL, headers and timeout
 * from the call properties before sending, and any exception along the way, including a
 * MalformedURLException from setUrl, becomes an "error" state change instead of propagating.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.HttpUtil;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.OkHttpClientFactory;
import com.eclipsesource.tabris.android.internal.toolkit.IAbsoluteUriBuilder;
import com.eclipsesource.tabris.android.internal.toolkit.view.HttpRequest;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.net.MalformedURLException;

public class HttpRequestOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.HttpRequest";

  private static final String HTTP_REQUEST_CACHE_DIR = ".tabris/http-request-cache";
  /**
   * 50 * 1024 * 1024 = 52,428,800 bytes, well within int range.
   */
  private static final int HTTP_REQUEST_CACHE_SIZE = 50 * 1024 * 1024; // in byte
  private static final String METHOD_SEND = "send";
  private static final String METHOD_ABORT = "abort";

  private final IAbsoluteUriBuilder uriBuilder;
  /**
   * Stays null until the first create builds it.
   */
  private OkHttpClient okHttpClient;

  public HttpRequestOperator( TabrisActivity tabrisActivity, IAbsoluteUriBuilder uriBuilder ) {
    super( tabrisActivity );
    ParamCheck.notNull( uriBuilder, IAbsoluteUriBuilder.class );
    this.uriBuilder = uriBuilder;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    // The shared client is obtained here, so it is built on the first create rather than in the
    // constructor.
    HttpRequest httpRequest = new HttpRequest( getOkHttpClient(), uriBuilder, getActivity() );
    String userAgent = HttpUtil.getUserAgent( getActivity() );
    httpRequest.setUserAgent( userAgent );
    getObjectRegistry().register( operation.getTarget(), httpRequest, operation.getType() );
  }

  /**
   * Lazily creates one client with a disk cache, shared by every request this operator creates
   * and handed to the activity's debug support.
   * There is no synchronization, so calls are expected on one thread.
   */
  private OkHttpClient getOkHttpClient() {
    if( okHttpClient == null ) {
      okHttpClient = OkHttpClientFactory.create( getActivity() );
      okHttpClient.setCache( createHttpCache() );
      getActivity().getDebugSupport().monitorOkHttpTraffic( okHttpClient );
    }
    return okHttpClient;
  }

  private Cache createHttpCache() {
    File cacheDir = new File( getActivity().getCacheDir(), HTTP_REQUEST_CACHE_DIR );
    // Creates any missing parent directories; an existing directory is left as it is.
    cacheDir.mkdirs();
    return new Cache( cacheDir, HTTP_REQUEST_CACHE_SIZE );
  }

  @Override
  public Object call( CallOperation operation ) {
    ValidationUtil.validateCallOperation( operation );
    String method = operation.getMethod();
    // Methods other than "send" and "abort" fall through and do nothing; the result is null in
    // every case.
    switch( method ) {
      case METHOD_SEND:
        sendRequest( operation );
        break;
      case METHOD_ABORT:
        cancelRequest( operation );
        break;
    }
    return null;
  }

  private void sendRequest( CallOperation operation ) {
    Properties properties = operation.getProperties();
    HttpRequest httpRequest = findObjectById( operation.getTarget(), HttpRequest.class );
    try {
      // Each setter runs in this order and send is reached only if all of them succeed.
      setMethodAndData( httpRequest, properties );
      setUrl( properties, httpRequest );
      setHeaders( properties, httpRequest );
      setTimeout( properties, httpRequest );

      httpRequest.send();
    } catch( Exception exception ) {
      // The catch also covers send itself, so any exception it throws is reported the same way.
      httpRequest.notifyStateChange( "error" );
    }
  }

  private void setMethodAndData( HttpRequest httpRequest, Properties properties ) {
    String method = properties.getStringChecked( "method" );
    // data is read with getString rather than getStringChecked, so it may be absent, for example
    // on a request without a body.
    String data = properties.getString( "data" );
    httpRequest.setMethod( method, data );
  }

  private void setUrl( Properties properties, HttpRequest httpRequest ) throws MalformedURLException {
    String url = properties.getStringChecked( "url" );
    httpRequest.setUrl( url );
  }

  private void setHeaders( Properties properties, HttpRequest httpRequest ) {
    // headers are optional; when present their whole map is passed on.
    Properties headers = properties.getProperties( "headers" );
    if( headers != null ) {
      httpRequest.setHeaders( headers.getAll() );
    }
  }

  private void setTimeout( Properties properties, HttpRequest httpRequest ) {
    // Without a timeout the request keeps whatever connection timeout it already has.
    Integer timeout = properties.getInteger( "timeout" );
    if( timeout != null ) {
      httpRequest.setConnectionTimeout( timeout.intValue() );
    }
  }

  private void cancelRequest( CallOperation operation ) {
    HttpRequest httpRequest = findObjectById( operation.getTarget(), HttpRequest.class );
    httpRequest.cancel();
    // Cancelling is followed by an explicit "aborted" state change so the remote side is told.
    httpRequest.notifyStateChange( "aborted" );
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    // Unlike create and call, destroy does not validate the operation, and it cancels without
    // sending a state change.
    HttpRequest httpRequest = findObjectById( operation.getTarget(), HttpRequest.class );
    httpRequest.cancel();
    getObjectRegistry().unregister( operation.getTarget() );
  }

}
