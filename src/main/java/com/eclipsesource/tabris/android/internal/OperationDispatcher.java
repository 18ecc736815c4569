/*
 * Routes protocol operations (create, set, get, listen, call, destroy) for remote objects to the
 * delegate that can handle the target object's operator. create looks the operator up by type; the
 * other operations look it up by id first and then by the type the object registry stored for that
 * id. Delegates are tried in list order and the first one whose supports() accepts the operator
 * wins. Incoming property payloads, which arrive as plain nested maps and lists, are converted
 * recursively into Properties before being handed on.
 */
package com.eclipsesource.tabris.android.internal;

import com.eclipsesource.tabris.client.core.IOperator;
import com.eclipsesource.tabris.client.core.ObjectRegistry;
import com.eclipsesource.tabris.client.core.OperatorRegistry;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OperationDispatcher {

  private final OperatorRegistry operatorRegistry;
  private final ObjectRegistry objectRegistry;
  private final List<IOperationDelegate<?>> operationDelegates;

  public OperationDispatcher( OperatorRegistry operatorRegistry,
                              ObjectRegistry objectRegistry,
                              List<IOperationDelegate<?>> operationDelegates ) {
    this.operatorRegistry = ParamCheck.notNull( operatorRegistry, OperatorRegistry.class );
    this.objectRegistry = ParamCheck.notNull( objectRegistry, ObjectRegistry.class );
    this.operationDelegates = ParamCheck.notNull( operationDelegates, "operation delegates" );
  }

  public void create( String id, String type, Object properties ) {
    IOperator operator = operatorRegistry.get( type );
    getOperationDelegate( operator ).create( operator, id, type, getAsProperties( properties ) );
  }

  public void set( String id, Object properties ) {
    IOperator operator = getOperator( id );
    getOperationDelegate( operator ).set( operator, id, getAsProperties( properties ) );
  }

  public Object get( String id, String property ) {
    IOperator operator = getOperator( id );
    return getOperationDelegate( operator ).get( operator, id, property );
  }

  public void listen( String id, String event, boolean listen ) {
    IOperator operator = getOperator( id );
    getOperationDelegate( operator ).listen( operator, id, event, listen );
  }

  public Object call( String id, String method, Object properties ) {
    IOperator operator = getOperator( id );
    return getOperationDelegate( operator ).call( operator, id, method, getAsProperties( properties ) );
  }

  public void destroy( String id ) {
    IOperator operator = getOperator( id );
    getOperationDelegate( operator ).destroy( operator, id );
  }

  /**
   * An id is first tried as an operator key, for objects whose id equals their type such as
   * "tabris.Device"; otherwise the type stored for the id in the object registry picks the
   * operator.
   */
  private IOperator getOperator( String id ) {
    IOperator operator = operatorRegistry.get( id );
    if( operator == null ) {
      operator = operatorRegistry.get( objectRegistry.getObjectType( id ) );
    }
    return operator;
  }

  /**
   * Order in the delegate list decides priority when several delegates support the same operator;
   * if none does, an IllegalStateException names the operator.
   */
  private IOperationDelegate getOperationDelegate( IOperator operator ) {
    for( int i = 0; i < operationDelegates.size(); i++ ) {
      IOperationDelegate handler = operationDelegates.get( i );
      if( handler.supports( operator ) ) {
        return handler;
      }
    }
    throw new IllegalStateException( "Could not find " + IOperationDelegate.class.getSimpleName() + " for " + operator );
  }

  /**
   * Anything that does not convert to Properties, such as null, a list or a string, becomes an
   * empty Properties, so delegates always receive a non-null object.
   */
  private Properties getAsProperties( Object incomingProperties ) {
    Object value = getValue( incomingProperties );
    return value instanceof Properties ? (Properties)value : new Properties();
  }

  /**
   * Recursion example: a map {"a": [{"b": 1}]} becomes Properties with "a" holding an ArrayList
   * whose single element is Properties with "b" set to 1; other values pass through unchanged.
   */
  private Object getValue( Object o ) {
    if( o instanceof Map ) {
      o = getAsPropertiesFromMap( ( (Map)o ) );
    } else if( o instanceof List ) {
      o = getAsListFromList( ( (List)o ) );
    }
    return o;
  }

  private Properties getAsPropertiesFromMap( Map map ) {
    Properties result = new Properties();
    for( Object entry : map.entrySet() ) {
      Map.Entry e = ( (Map.Entry)entry );
      // Map keys are cast to String, so a map with non-string keys throws ClassCastException.
      result.add( (String)e.getKey(), getValue( e.getValue() ) );
    }
    return result;
  }

  private List<Object> getAsListFromList( List list ) {
    List<Object> result = new ArrayList<Object>( list.size() );
    for( Object o : list ) {
      result.add( getValue( o ) );
    }
    return result;
  }
  
}
