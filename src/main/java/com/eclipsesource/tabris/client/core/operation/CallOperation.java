/*
 * An Operation that also names the method to invoke on its target; the target and properties go to
 * the base class.
 */
package com.eclipsesource.tabris.client.core.operation;

import com.eclipsesource.tabris.client.core.model.Properties;

public class CallOperation extends Operation {

  private final String method;

  public CallOperation( String target, String method, Properties properties ) {
    super( target, properties );
    this.method = method;
  }

  public String getMethod() {
    return method;
  }

}
