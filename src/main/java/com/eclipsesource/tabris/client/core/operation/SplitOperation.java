/*
 * A marker operation with null target and properties, so only its class carries meaning.
 */
package com.eclipsesource.tabris.client.core.operation;

/**
 * Marks where a queue of outgoing operations may be split into separate messages.
 */
public class SplitOperation extends Operation {

  public SplitOperation() {
    super( null, null );
  }

}
