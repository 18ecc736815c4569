/*
 * An Operation with only a target; its properties are always null.
 */
package com.eclipsesource.tabris.client.core.operation;

public class DestroyOperation extends Operation {

  public DestroyOperation( String target ) {
    super( target, null );
  }

}
