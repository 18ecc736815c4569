// Stand-in for the V8 engine binding (com.eclipsesource.v8), running on Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * A Java handle of a JavaScript object. Rhino's garbage collector owns the object, so release does
 * nothing.
 */
public abstract class V8Value {

  public static final int INTEGER = 1;
  public static final int DOUBLE = 2;
  public static final int BOOLEAN = 3;
  public static final int STRING = 4;

  private final V8 v8;
  final Scriptable object;

  V8Value( V8 v8, Scriptable object ) {
    this.v8 = v8;
    this.object = object;
  }

  public V8 getRuntime() {
    return v8;
  }

  public void release() {
  }

  @Override
  public String toString() {
    return V8.run( cx -> Context.toString( object ) );
  }
}
