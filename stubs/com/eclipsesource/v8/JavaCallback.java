// Stand-in for the V8 engine binding (com.eclipsesource.v8), running on Mozilla Rhino.
package com.eclipsesource.v8;

public interface JavaCallback {

  /** The result goes to JavaScript: String, Number, Boolean, null, a V8Value handle, Map or List. */
  Object invoke( V8Object receiver, V8Array parameters );
}
