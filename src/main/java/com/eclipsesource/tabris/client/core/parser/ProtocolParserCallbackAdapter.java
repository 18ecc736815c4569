/*
 * An empty base for parser callbacks, so a listener needs to implement only the event it cares
 * about.
 */
package com.eclipsesource.tabris.client.core.parser;

import com.eclipsesource.tabris.client.core.model.Head;
import com.eclipsesource.tabris.client.core.operation.Operation;

import java.util.List;

/**
 * An IProtocolParserCallback that does nothing; subclasses override what they need.
 */
public class ProtocolParserCallbackAdapter implements IProtocolParserCallback {

  @Override
  public void headFound( Head head ) {
  }

  /**
   * Ignores the list; a subclass that wants the operations overrides this.
   */
  @Override
  public void operationsFound( List<Operation> operations ) {
  }

}
