// Stand-in for the V8 engine binding (com.eclipsesource.v8), running on Mozilla Rhino.
package com.eclipsesource.v8;

public interface JavaVoidCallback {

  void invoke( V8Object receiver, V8Array parameters );
}
