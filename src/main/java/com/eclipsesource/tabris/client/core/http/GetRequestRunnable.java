/*
 * Runs one GET and then branches on the transport result. An exception goes to toolkit.showError
 * without a retry request. A success is stored in the response runnable, and then the runnable's
 * run is called directly.
 */
package com.eclipsesource.tabris.client.core.http;

import com.eclipsesource.tabris.client.core.IWidgetToolkit;
import com.eclipsesource.tabris.client.core.transport.GetRequest;
import com.eclipsesource.tabris.client.core.transport.ITransport;
import com.eclipsesource.tabris.client.core.transport.ITransportResult;

/**
 * GETs the callback URL. A failure is shown to the user; an answer goes to the response runnable,
 * which runs on this same thread.
 */
public class GetRequestRunnable implements Runnable {

  private final String callbackUrl;
  private final GetResponseRunnable responseRunnable;
  private final ITransport transport;
  private final IWidgetToolkit toolkit;

  public GetRequestRunnable( String callbackUrl,
                             GetResponseRunnable responseRunnable,
                             ITransport transport,
                             IWidgetToolkit toolkit )
  {
    this.callbackUrl = callbackUrl;
    this.responseRunnable = responseRunnable;
    this.transport = transport;
    this.toolkit = toolkit;
  }

  @Override
  public void run() {
    ITransportResult result = transport.get( new GetRequest( callbackUrl ) );
    if( result.hasException() ) {
      // No retry request is passed, so no retry is offered for this GET, and the response runnable
      // never runs.
      toolkit.showError( result.getException(), null );
    } else {
      // Must come before run, since run reads the result through getTransportResult.
      responseRunnable.setTransportResult( result );
      responseRunnable.run();
    }
  }

}
