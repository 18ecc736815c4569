/*
 * The session's central service: it exposes the object, operator and listener registries, applies
 * incoming operation lists and reports errors.
 */
package com.eclipsesource.tabris.client.core;

import com.eclipsesource.tabris.client.core.operation.Operation;
import com.eclipsesource.tabris.client.core.transport.ITransportRequest;

import java.util.List;

/**
 * Holds the registries of a session and applies operations to them.
 */
public interface IWidgetToolkit {

  ObjectRegistry getObjectRegistry();

  OperatorRegistry getOperatorRegistry();

  ListenerRegistry getListenerRegistry();

  void process( List<Operation> operations );

  /**
   * Shows the error to the user. retryRequest is the request that a retry would send, or null.
   */
  void showError( Throwable error, ITransportRequest retryRequest );

  /**
   * Has int and float overloads, so callers keep their own precision.
   */
  int divideByDensityFactor( int value );

  float divideByDensityFactor( float value );

}
