/*
 * The property half of an operator: set applies a batch of properties to an object, and get
 * returns a single one by name.
 */
package com.eclipsesource.tabris.android;

import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Applies and reads the properties of a TabrisOperator's objects.
 */
public interface TabrisPropertyHandler<T> {

  void set( T object, Properties properties );

  Object get( T object, String property );

}
