/*
 * A POST whose body is set after construction. The content starts null, and the request is never
 * silent.
 */
package com.eclipsesource.tabris.client.core.transport;

/**
 * A POST of a protocol message to the transport's end point.
 */
public class PostRequest implements ITransportRequest {

  private String content;

  public String getContent() {
    return content;
  }

  public void setContent( String content ) {
    this.content = content;
  }

  @Override
  public boolean isSilentRequest() {
    return false;
  }

}
