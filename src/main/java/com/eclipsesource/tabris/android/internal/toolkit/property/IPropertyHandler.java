/*
 * Contract shared by the property handlers: set applies a batch of properties to a view, and get
 * reads one property back as a protocol value.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import android.view.View;

import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Applies protocol properties to a view and reads them back.
 */
public interface IPropertyHandler<T extends View> {

  void set( T view, Properties properties );

  Object get( T view, String property );

}
