/*
 * A no-op implementation of all four listener callbacks, so a subclass can override only one, for
 * example requestFailed, to react to requests that fail for good.
 */
package com.eclipsesource.tabris.client.core.transport;

/**
 * An ITransportListener that does nothing; subclasses override what they need.
 */
public class TransportListenerAdapter implements ITransportListener {

  @Override
  public void requestStart( ITransportRequest request ) {
  }

  @Override
  public void requestRetry( ITransportRequest request ) {
  }

  @Override
  public void requestFailed( ITransportRequest request, ITransportResult result ) {
  }

  @Override
  public void requestSucceeded( ITransportRequest request, ITransportResult result ) {
  }

}
