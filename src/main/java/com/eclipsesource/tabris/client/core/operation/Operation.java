/*
 * Base of all protocol operations. It holds the target id and properties given at construction,
 * both final and exposed only through getters.
 */
package com.eclipsesource.tabris.client.core.operation;

import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * One protocol operation on a target object.
 */
public abstract class Operation {

  private final String target;
  private final Properties properties;

  /**
   * Neither value is checked here: ValidationUtil checks each kind before use, and SplitOperation
   * passes null for both.
   */
  protected Operation( String target, Properties properties ) {
    this.target = target;
    this.properties = properties;
  }

  public String getTarget() {
    return target;
  }

  public Properties getProperties() {
    return properties;
  }

}
