/*
 * A listen operation: a target and properties, both of which ValidationUtil requires to be
 * non-null.
 */
package com.eclipsesource.tabris.client.core.operation;

import com.eclipsesource.tabris.client.core.model.Properties;

public class ListenOperation extends Operation {

  public ListenOperation( String target, Properties properties ) {
    super( target, properties );
  }

}
