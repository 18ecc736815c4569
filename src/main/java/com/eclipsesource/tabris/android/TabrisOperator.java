/*
 * Declares the per-object lifecycle an operator answers: create returns the native object, and
 * set, get, listen, call and destroy receive that same object rather than an id.
 */
package com.eclipsesource.tabris.android;

import com.eclipsesource.tabris.client.core.IOperator;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * An operator that works on its native objects directly; the registry and the remote object are
 * kept for it. An app adds its own through the manifest's meta-data.
 */
public interface TabrisOperator<T> extends IOperator {

  /**
   * May return null; the operator then handles the properties alone.
   */
  TabrisPropertyHandler<T> getPropertyHandler();

  T create( Properties properties );

  void set( T object, Properties properties );

  Object get( T object, String property );

  /**
   * The flag is true to start delivering the named event and false to stop.
   */
  void listen( T object, String event, boolean listen );

  Object call( T object, String method, Properties properties );

  void destroy( T object );

}
