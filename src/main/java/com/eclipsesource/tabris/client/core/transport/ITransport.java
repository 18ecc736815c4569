/*
 * The HTTP link to the server. Callers set the session id, then make blocking get and post calls
 * while the registered listeners follow each request from start to end.
 */
package com.eclipsesource.tabris.client.core.transport;

import java.net.URL;

/**
 * Sends requests to the server of an HTTP start. get and post block until the answer or the
 * failure is there; the listeners hear of each request's start, retries and end.
 */
public interface ITransport {

  URL getEndPoint();

  /**
   * The session id goes with every following request; null sends none.
   */
  void setSessionId( String sessionId );

  ITransportResult get( GetRequest request );

  ITransportResult post( PostRequest request );

  void addTransportListener( ITransportListener listener );

  void removeTransportListener( ITransportListener listener );

}
