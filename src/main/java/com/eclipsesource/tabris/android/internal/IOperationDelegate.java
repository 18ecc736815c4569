/*
 * Adapts the bridge's id-based operations to one kind of operator: supports decides whether an
 * operator is of that kind, and the other methods pass the id with the type, properties, event or
 * method.
 */
package com.eclipsesource.tabris.android.internal;

import com.eclipsesource.tabris.client.core.IOperator;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Applies the operations of the bridge to one kind of operator.
 */
public interface IOperationDelegate<T extends IOperator> {

  boolean supports( IOperator operator );

  void create( T operator, String id, String type, Properties properties );

  void set( T operator, String id, Properties properties );

  Object get( T operator, String id, String property );

  void listen( T operator, String id, String event, boolean listen );

  Object call( T operator, String id, String method, Properties properties );

  void destroy( T operator, String id );

}
