/*
 * Provides a base operator that binds to a non-null client and reaches that client's widget
 * toolkit for its object and listener registries. Each operation-typed entry point unpacks the
 * operation's target, type, method or properties and forwards them to a string-based overload,
 * which subclasses override. The defaults do nothing or return null. Listen operations can also be
 * mirrored onto the registry's remote object.
 */
package com.eclipsesource.tabris.client.core;

import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.Map;

public abstract class AbstractOperator<V extends TabrisClient> implements IOperationOperator {

  private final V tabrisClient;

  /**
   * Rejects a null client up front, since every registry lookup goes through it.
   */
  public AbstractOperator(V tabrisClient) {
    ParamCheck.notNull(tabrisClient, TabrisClient.class);
    this.tabrisClient = tabrisClient;
  }

  public V getClient() {
    return tabrisClient;
  }

  public ListenerRegistry getListenerRegistry() {
    return getWidgetToolkit().getListenerRegistry();
  }

  public ObjectRegistry getObjectRegistry() {
    return getWidgetToolkit().getObjectRegistry();
  }

  public <T> T findObjectById( String id, Class<? extends T> castClass ) {
    return getObjectRegistry().getObject( id, castClass );
  }

  public String getObjectId( Object object ) {
    // Resolves the registered remote object for the given instance and returns that object's id.
    return getObjectRegistry().getRemoteObjectForObject( object ).getId();
  }

  /**
   * Only Boolean property values count: true adds the property name as a listened event on the
   * target's remote object, false removes it, and other values are skipped. For example,
   * {Selection: true, Focus: false} adds Selection and removes Focus.
   */
  protected void updateListenOnRemoteObject( ListenOperation listenOperation ) {
    RemoteObject remoteObject = getObjectRegistry().getRemoteObject( listenOperation.getTarget() );
    Map<String, Object> properties = listenOperation.getProperties().getAll();
    for( Map.Entry<String, Object> entry : properties.entrySet() ) {
      if( entry.getValue() instanceof Boolean ) {
        if( ( ( Boolean  )entry.getValue() ).booleanValue() ) {
          remoteObject.addListen( entry.getKey() );
        } else {
          remoteObject.removeListen( entry.getKey() );
        }
      }
    }
  }

  private IWidgetToolkit getWidgetToolkit() {
    return tabrisClient.getWidgetToolkit();
  }

  //////////////////////////
  // Default implementation

  public void create( CreateOperation operation ) {
    create( operation.getTarget(), operation.getType(), operation.getProperties() );
  }

  public void create( String target, String type, Properties properties ) {
    // To implement
  }

  public void set( SetOperation operation ) {
    set( operation.getTarget(), operation.getProperties() );
  }

  public void set( String target, Properties properties ) {
    // To implement
  }

  public void listen( ListenOperation operation ) {
    // Checked here before unpacking, unlike the other operation entry points.
    ParamCheck.notNull( operation, ListenOperation.class );
    listen( operation.getTarget(), operation.getProperties() );
  }

  public void listen( String target, Properties properties ) {
    // To implement
  }

  public Object call( CallOperation operation ) {
    return call( operation.getTarget(), operation.getMethod(), operation.getProperties() );
  }

  /**
   * The default returns null, so callers get no result unless a subclass overrides this.
   */
  public Object call( String target, String method, Properties properties ) {
    return null;
  }

  public Object get( String target, String property ) {
    return null;
  }

  public void destroy( DestroyOperation operation ) {
    destroy( operation.getTarget() );
  }

  public void destroy( String target ) {
    // To implement
  }

}
