/*
 * Links the protocol's text messages to Operation objects. createMessage turns a head map and a
 * list of operations into one message. parse splits a message and hands its parts to the
 * registered IProtocolParserCallback instances.
 */
package com.eclipsesource.tabris.client.core.parser;

import com.eclipsesource.tabris.client.core.operation.Operation;

import java.util.List;
import java.util.Map;

/**
 * Writes outgoing protocol messages and reads incoming ones.
 */
public interface IProtocolParser {

  String createMessage( Map<String, Object> head, List<Operation> operations );

  /**
   * Hands the message's head, then its operations, to the callbacks. A callback may add or remove
   * callbacks while it is called.
   */
  void parse( String message );

  void addProtocolParserCallback( IProtocolParserCallback callback );

  void removeProtocolParserCallback( IProtocolParserCallback callback );

}
