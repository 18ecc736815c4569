/*
 * An Operation that also carries the type of object to create, alongside the target id and initial
 * properties.
 */
package com.eclipsesource.tabris.client.core.operation;

import com.eclipsesource.tabris.client.core.model.Properties;

public class CreateOperation extends Operation {

  private final String type;

  public CreateOperation( String target, String type, Properties properties ) {
    super( target, properties );
    this.type = type;
  }

  public String getType() {
    return type;
  }

}
