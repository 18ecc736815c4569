/*
 * Loops on the sender: it takes the pending request, posts it, parses the answer and marks the
 * request completed. It repeats while more operations are queued.
 */
package com.eclipsesource.tabris.client.core.http;

import com.eclipsesource.tabris.client.core.parser.IProtocolParser;
import com.eclipsesource.tabris.client.core.transport.ITransport;
import com.eclipsesource.tabris.client.core.transport.ITransportResult;
import com.eclipsesource.tabris.client.core.transport.PostRequest;

/**
 * POSTs the sender's pending request and hands the answer to the parser. While operations wait
 * behind a split, their messages follow at once. A failed request stays pending, so the next send
 * posts it again; the transport's listeners report the failure.
 */
public class PostRequestRunnable implements Runnable {

  private final HttpMessageSender sender;
  private final ITransport transport;
  private final IProtocolParser parser;

  public PostRequestRunnable( HttpMessageSender sender, ITransport transport, IProtocolParser parser ) {
    this.sender = sender;
    this.transport = transport;
    this.parser = parser;
  }

  @Override
  public void run() {
    boolean posted;
    do {
      // Fetched anew on each pass, so each iteration posts the message that follows the one just
      // completed.
      PostRequest request = sender.getPendingRequest();
      ITransportResult result = transport.post( request );
      posted = !result.hasException();
      if( posted ) {
        parser.parse( result.getResponse() );
        // Runs only after a successful post and parse, which is what keeps a failed request
        // pending.
        sender.requestCompleted();
      }
    } while( posted && sender.hasPendingOperations() );
  }

}
