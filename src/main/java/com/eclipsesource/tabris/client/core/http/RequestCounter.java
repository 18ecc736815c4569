/*
 * A mutable int with no checks and no synchronization of its own.
 */
package com.eclipsesource.tabris.client.core.http;

/**
 * The request counter that the server sent last; every request sends it back. 0 before the first
 * answer.
 */
public class RequestCounter {

  private int value;

  public int get() {
    return value;
  }

  public void set( int value ) {
    this.value = value;
  }

}
