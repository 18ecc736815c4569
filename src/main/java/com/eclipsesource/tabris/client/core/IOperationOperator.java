/*
 * Extends IOperator with one method per kind of protocol operation. Each method takes the matching
 * operation object, except get, which takes a target id and a property name directly.
 */
package com.eclipsesource.tabris.client.core;

import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;

/**
 * An operator that takes protocol operations.
 */
public interface IOperationOperator extends IOperator {

  void create( CreateOperation operation );

  void set( SetOperation operation );

  Object get( String target, String property );

  void listen( ListenOperation operation );

  Object call( CallOperation operation );

  void destroy( DestroyOperation operation );

}
