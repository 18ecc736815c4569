/*
 * A notify operation adds an event type to the target and properties that every Operation carries.
 */
package com.eclipsesource.tabris.client.core.operation;

import com.eclipsesource.tabris.client.core.model.Properties;

public class NotifyOperation extends Operation {

  /**
   * Nothing checks this value, so a notify may carry a null event type.
   */
  private final String eventType;

  public NotifyOperation( String target, String eventType, Properties properties ) {
    super( target, properties );
    this.eventType = eventType;
  }

  public String getEventType() {
    return eventType;
  }

}
