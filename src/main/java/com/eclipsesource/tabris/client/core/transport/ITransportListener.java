/*
 * One request's life, as seen by a listener: requestStart first, then requestRetry for each retry,
 * and at the end requestFailed or requestSucceeded.
 */
package com.eclipsesource.tabris.client.core.transport;

/**
 * Hears of the requests of an ITransport, on the thread that sends them.
 */
public interface ITransportListener {

  void requestStart( ITransportRequest request );

  /**
   * The request failed and is sent again.
   */
  void requestRetry( ITransportRequest request );

  /**
   * The request failed for good; the result holds the exception.
   */
  void requestFailed( ITransportRequest request, ITransportResult result );

  void requestSucceeded( ITransportRequest request, ITransportResult result );

}
