/*
 * Carries out protocol operations for TabrisOperator instances by combining the object registry
 * with the operator and its optional property handler. Objects are looked up by id in the
 * registry; the property handler, when the operator has one, gets the first chance at setting and
 * reading properties, and the operator itself handles the rest.
 */
package com.eclipsesource.tabris.android.internal;

import com.eclipsesource.tabris.android.TabrisOperator;
import com.eclipsesource.tabris.android.TabrisPropertyHandler;
import com.eclipsesource.tabris.client.core.IOperator;
import com.eclipsesource.tabris.client.core.ObjectRegistry;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Properties;

public class TabrisOperationDelegate implements IOperationDelegate<TabrisOperator> {

  private final ObjectRegistry objectRegistry;

  public TabrisOperationDelegate( ObjectRegistry objectRegistry ) {
    this.objectRegistry = objectRegistry;
  }

  @Override
  public boolean supports( IOperator operator ) {
    return operator instanceof TabrisOperator;
  }

  @Override
  public void create( TabrisOperator operator, String id, String type, Properties properties ) {
    // Registration happens before the property handler runs, so the new object is already in the
    // registry while its initial properties are applied.
    Object object = operator.create( properties );
    objectRegistry.register( id, object, type );
    invokeSetOnPropertyHandler( operator, object, properties );
  }

  @Override
  public void set( TabrisOperator operator, String id, Properties properties ) {
    Object object = objectRegistry.getObject( id );
    // The property handler sees the properties before the operator's own set.
    invokeSetOnPropertyHandler( operator, object, properties );
    operator.set( object, properties );
  }

  @Override
  public Object get( TabrisOperator operator, String id, String property ) {
    Object object = objectRegistry.getObject( id );
    TabrisPropertyHandler propertyHandler = operator.getPropertyHandler();
    Object value = null;
    if( propertyHandler != null ) {
      value = propertyHandler.get( object, property );
    }
    // A null from the property handler counts as not handled, so the operator is asked; a property
    // whose real value is null therefore always falls through to the operator.
    return value == null ? operator.get( object, property ) : value;
  }

  @Override
  public void listen( TabrisOperator operator, String id, String event, boolean listen ) {
    // The listen state is recorded on the remote object before the operator is told.
    RemoteObject remoteObject = objectRegistry.getRemoteObject( id );
    if( listen ) {
      remoteObject.addListen( event );
    } else {
      remoteObject.removeListen( event );
    }
    operator.listen( objectRegistry.getObject( id ), event, listen );
  }

  @Override
  public Object call( TabrisOperator operator, String id, String method, Properties properties ) {
    return operator.call( objectRegistry.getObject( id ), method, properties );
  }

  @Override
  public void destroy( TabrisOperator operator, String id ) {
    // The operator is destroyed while the object is still registered, and only then is the id
    // removed.
    operator.destroy( objectRegistry.getObject( id ) );
    objectRegistry.unregister( id );
  }

  private void invokeSetOnPropertyHandler( TabrisOperator tabrisOperator, Object object, Properties properties ) {
    TabrisPropertyHandler propertyHandler = tabrisOperator.getPropertyHandler();
    if( propertyHandler != null ) {
      propertyHandler.set( object, properties );
    }
  }

}
