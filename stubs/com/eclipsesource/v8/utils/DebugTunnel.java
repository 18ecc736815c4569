// Stand-in for the V8 engine binding (com.eclipsesource.v8), running on Mozilla Rhino.
package com.eclipsesource.v8.utils;

/** Does nothing: there is no V8 debugger to tunnel to. */
public class DebugTunnel {

  public DebugTunnel( int localPort, int targetPort ) {
  }

  public void start() {
  }

  public void stop() {
  }
}
