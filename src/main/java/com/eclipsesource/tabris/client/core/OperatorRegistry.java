/*
 * A HashMap from type name to operator that rejects null types and null operators on registration.
 */
package com.eclipsesource.tabris.client.core;

import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each type to its operator. A later registration of a type replaces the earlier one.
 */
public class OperatorRegistry {

  private final Map<String, IOperator> operators = new HashMap<String, IOperator>();

  public void register( String type, IOperator operator ) {
    ParamCheck.notNull( type, "type" );
    ParamCheck.notNull( operator, IOperator.class );
    // put silently overwrites any operator already held under the type.
    operators.put( type, operator );
  }

  /**
   * Returns null for an unknown or null type.
   */
  public IOperator get( String type ) {
    return operators.get( type );
  }

}
