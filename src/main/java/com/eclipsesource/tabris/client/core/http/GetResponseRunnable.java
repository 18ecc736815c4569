/*
 * Subclasses implement run and read the result that the package-private setter stored; it is null
 * until then.
 */
package com.eclipsesource.tabris.client.core.http;

import com.eclipsesource.tabris.client.core.transport.ITransportResult;

/**
 * Handles the answer to a GET that a GetRequestRunnable sent; run finds it in getTransportResult.
 */
public abstract class GetResponseRunnable implements Runnable {

  private ITransportResult transportResult;

  public ITransportResult getTransportResult() {
    return transportResult;
  }

  /**
   * Package-private, so only code in this package, such as GetRequestRunnable, can set the result.
   */
  void setTransportResult( ITransportResult transportResult ) {
    this.transportResult = transportResult;
  }

}
