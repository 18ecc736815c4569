/*
 * Sends a GetRequest built with no URL. It then either parses the response, shows a wrong-server
 * error, or does nothing when the transport failed.
 */
package com.eclipsesource.tabris.client.core.http;

import com.eclipsesource.tabris.client.core.IWidgetToolkit;
import com.eclipsesource.tabris.client.core.internal.LocalizableException;
import com.eclipsesource.tabris.client.core.parser.IProtocolParser;
import com.eclipsesource.tabris.client.core.transport.GetRequest;
import com.eclipsesource.tabris.client.core.transport.ITransport;
import com.eclipsesource.tabris.client.core.transport.ITransportResult;

/**
 * GETs the end point and hands the answer, which creates the Display, to the parser. With a
 * required server id, the answer's "X-Server-Id" header must carry it, else the answer is dropped
 * and an error shown. A failed request is reported by the transport's listeners.
 */
public class InitialGetRequestRunnable implements Runnable {

  /**
   * Package-private, so other code in this package can refer to the header name.
   */
  static final String SERVER_ID_HEADER = "X-Server-Id";

  private final ITransport transport;
  private final IWidgetToolkit toolkit;
  private final IProtocolParser parser;
  private final String requiredServerId;

  public InitialGetRequestRunnable( ITransport transport,
                                    IWidgetToolkit toolkit,
                                    IProtocolParser parser,
                                    String requiredServerId )
  {
    this.transport = transport;
    this.toolkit = toolkit;
    this.parser = parser;
    this.requiredServerId = requiredServerId;
  }

  @Override
  public void run() {
    ITransportResult result = transport.get( new GetRequest() );
    if( !result.hasException() ) {
      // With requiredServerId null any server passes; otherwise the header must be equal to it
      // exactly, so a required "s1" fails against "S1" or against a missing header.
      if( requiredServerId == null || requiredServerId.equals( result.getResponseHeader( SERVER_ID_HEADER ) ) ) {
        parser.parse( result.getResponse() );
      } else {
        toolkit.showError( new LocalizableException( "wrongServer" ), null );
      }
    }
  }

}
