/*
 * Collects scripts, headers and operations for an outgoing message and exposes sending,
 * synchronous sending and shutdown.
 */
package com.eclipsesource.tabris.client.core;

import com.eclipsesource.tabris.client.core.operation.Operation;

public interface IMessageSender {

  void evaluateScript( String script );

  void appendHeader( String key, Object value );

  void appendOperation( Operation operation );

  boolean send();

  void sendSync();

  void shutdown();

}
