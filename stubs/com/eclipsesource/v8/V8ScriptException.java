// Stand-in for the V8 engine binding (com.eclipsesource.v8), running on Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.WrappedException;

/** A JavaScript error thrown out of the runtime; the cause is Rhino's exception. */
public class V8ScriptException extends RuntimeException {

  private final String jsMessage;

  V8ScriptException( RhinoException cause ) {
    super( cause.getMessage(), cause );
    jsMessage = cause instanceof EvaluatorException && !( cause instanceof WrappedException )
              ? "SyntaxError: " + cause.details()
              : cause.details();
  }

  /** The JavaScript error text, e.g. "ReferenceError: ..." or "Error: ...". */
  public String getJSMessage() {
    return jsMessage;
  }
}
