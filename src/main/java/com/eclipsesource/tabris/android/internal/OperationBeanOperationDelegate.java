/*
 * Accepts IOperationOperator instances by a type check and turns each id-based bridge call into
 * the matching operation object. get is the one call passed straight through, with the id and
 * property name. The typed methods assume supports has already returned true for the operator they
 * receive.
 */
package com.eclipsesource.tabris.android.internal;

import com.eclipsesource.tabris.client.core.IOperationOperator;
import com.eclipsesource.tabris.client.core.IOperator;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;

/**
 * Wraps each call of the bridge in the operation object that an IOperationOperator takes. A
 * listen becomes a ListenOperation with the event name mapped to the flag.
 */
public class OperationBeanOperationDelegate implements IOperationDelegate<IOperationOperator> {

  @Override
  public boolean supports( IOperator operator ) {
    // Any operator that is not an IOperationOperator gets false, and the typed methods should only
    // be called after this returned true.
    return operator instanceof IOperationOperator;
  }

  @Override
  public void create( IOperationOperator operator, String id, String type, Properties properties ) {
    operator.create( new CreateOperation( id, type, properties ) );
  }

  @Override
  public void set( IOperationOperator operator, String id, Properties properties ) {
    operator.set( new SetOperation( id, properties ) );
  }

  @Override
  public Object get( IOperationOperator operator, String id, String property ) {
    return operator.get( id, property );
  }

  @Override
  public void listen( IOperationOperator operator, String id, String event, boolean listen ) {
    // A one-entry Properties maps the event name to the flag, e.g. event Selection with true
    // becomes {Selection: true}.
    Properties properties = new Properties();
    properties.add( event, Boolean.valueOf( listen ) );
    operator.listen( new ListenOperation( id, properties ) );
  }

  @Override
  public Object call( IOperationOperator operator, String id, String method, Properties properties ) {
    // The operator's return value is handed back unchanged, so the result of a call reaches the
    // bridge.
    return operator.call( new CallOperation( id, method, properties ) );
  }

  @Override
  public void destroy( IOperationOperator operator, String id ) {
    operator.destroy( new DestroyOperation( id ) );
  }

}
