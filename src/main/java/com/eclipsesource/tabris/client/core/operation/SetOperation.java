/*
 * A set operation: the target plus the properties to apply, both required to be non-null by
 * ValidationUtil.
 */
package com.eclipsesource.tabris.client.core.operation;

import com.eclipsesource.tabris.client.core.model.Properties;

public class SetOperation extends Operation {

  public SetOperation( String target, Properties properties ) {
    super( target, properties );
  }

}
