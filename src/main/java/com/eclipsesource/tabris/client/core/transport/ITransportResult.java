/*
 * The outcome of a request. Check hasException first: on failure getResponse is null and
 * getException holds the cause.
 */
package com.eclipsesource.tabris.client.core.transport;

/**
 * The answer to a request, or the exception that ended it.
 */
public interface ITransportResult {

  boolean hasException();

  Exception getException();

  /**
   * The body of the answer; null when the request failed.
   */
  String getResponse();

  /**
   * The value of a header of the answer; null when it has no such header.
   */
  String getResponseHeader( String name );

}
