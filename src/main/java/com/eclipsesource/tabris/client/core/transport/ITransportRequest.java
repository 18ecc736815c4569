/*
 * The common type of GET and POST requests, exposing only the silent flag.
 */
package com.eclipsesource.tabris.client.core.transport;

public interface ITransportRequest {

  /**
   * A silent request shows neither progress nor errors to the user.
   */
  boolean isSilentRequest();

}
