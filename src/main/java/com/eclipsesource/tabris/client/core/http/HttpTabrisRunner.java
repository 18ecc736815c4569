/*
 * Acts as the parser callback for server responses: heads go to the message sender, then known
 * error headers are shown through the toolkit, and operations go to the toolkit for processing.
 * GET requests are run either directly on the transport or queued on the sender's single request
 * thread, so they wait behind any posts already queued there.
 */
package com.eclipsesource.tabris.client.core.http;

import com.eclipsesource.tabris.client.core.IWidgetToolkit;
import com.eclipsesource.tabris.client.core.internal.LocalizableException;
import com.eclipsesource.tabris.client.core.model.Head;
import com.eclipsesource.tabris.client.core.operation.Operation;
import com.eclipsesource.tabris.client.core.parser.IProtocolParser;
import com.eclipsesource.tabris.client.core.parser.IProtocolParserCallback;
import com.eclipsesource.tabris.client.core.transport.GetRequest;
import com.eclipsesource.tabris.client.core.transport.ITransport;
import com.eclipsesource.tabris.client.core.transport.ITransportResult;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.List;

public class HttpTabrisRunner implements IProtocolParserCallback {

  private final HttpMessageSender sender;
  private final IWidgetToolkit toolkit;
  private final IProtocolParser parser;
  private final ITransport transport;
  private long sessionStartTime;

  public HttpTabrisRunner( HttpMessageSender sender, IWidgetToolkit toolkit, IProtocolParser parser, ITransport transport )
  {
    ParamCheck.notNull( sender, HttpMessageSender.class );
    ParamCheck.notNull( toolkit, IWidgetToolkit.class );
    ParamCheck.notNull( parser, IProtocolParser.class );
    ParamCheck.notNull( transport, ITransport.class );
    this.sender = sender;
    this.toolkit = toolkit;
    this.parser = parser;
    this.transport = transport;
  }

  public ITransportResult processGetRequest( GetRequest request ) {
    ITransportResult transportResult = transport.get( request );
    // A failed result is still returned to the caller; the error is shown only when the request is
    // not marked silent.
    if( transportResult.hasException() && !request.isSilentRequest() ) {
      toolkit.showError( transportResult.getException(), null );
    }
    return transportResult;
  }

  public void processGetRequest( String callbackUrl, GetResponseRunnable runnable ) {
    // Queued on the same single-thread pool as posts, so it runs after them, and is dropped once
    // the sender is shut down.
    sender.executeAsync( new GetRequestRunnable( callbackUrl, runnable, transport, toolkit ) );
  }

  @Override
  public void headFound( Head head ) {
    // The head is handed to the sender first, so the request counter and session id are updated
    // even when it also carries an error.
    sender.processHead( head );
    handleError( head );
  }

  @Override
  public void operationsFound( List<Operation> operations ) {
    // Exceptions from processing are caught and shown, so they do not propagate back into the
    // parser.
    try {
      toolkit.process( operations );
    } catch( Exception exception ) {
      toolkit.showError( exception, null );
    }
  }

  private void handleError( Head head ) {
    if( head.hasHeader( "error" ) ) {
      String error = head.getString( "error" );
      // The two known error texts map to localizable keys; any other non-null text is wrapped in a
      // RuntimeException, and an "error" header whose value is null shows nothing.
      if( "session timeout".equals( error ) ) {
        toolkit.showError( new LocalizableException( "sessionTimeout" ), new GetRequest() );
      } else if( "invalid request counter".equals( error ) ) {
        toolkit.showError( new LocalizableException( "invalidRequestCounter" ), new GetRequest() );
      } else if( error != null ) {
        toolkit.showError( new RuntimeException( error ), new GetRequest() );
      }
    }
  }

  public ITransport getTransport() {
    return transport;
  }

  public IProtocolParser getParser() {
    return parser;
  }

}
