/*
 * A GET whose URL is fixed at construction and whose silent flag starts false and can be changed
 * later.
 */
package com.eclipsesource.tabris.client.core.transport;

/**
 * A GET of the given URL; without one, a GET of the transport's end point.
 */
public class GetRequest implements ITransportRequest {

  private final String url;
  private boolean silentRequest;

  /**
   * The default constructor selects the end point by passing a null url.
   */
  public GetRequest() {
    this( null );
  }

  public GetRequest( String url ) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public boolean isSilentRequest() {
    return silentRequest;
  }

  public void setSilentRequest( boolean silentRequest ) {
    this.silentRequest = silentRequest;
  }

}
