/*
 * Static helpers for J2V8 values: stringify calls the runtime's JSON.stringify, and the other
 * method builds the text for an uncaught error.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ScriptException;
import com.eclipsesource.v8.V8Value;

public class V8Util {

  /**
   * The value's JSON text, or its string form when JSON.stringify gives none (functions,
   * undefined) or fails (cyclic objects such as window).
   */
  public static String stringify( V8Value value ) {
    V8 v8 = value.getRuntime();
    V8Object json = v8.getObject( "JSON" );
    // The array and the JSON object are native handles, and finally releases both on every path,
    // whether the call succeeds or throws a script error.
    V8Array parameters = new V8Array( v8 );
    try {
      parameters.push( value );
      Object result = json.executeFunction( "stringify", parameters );
      // When stringify yields no result, the value's own string form is used instead.
      return result != null ? result.toString() : value.toString();
    } catch( V8ScriptException e ) {
      return value.toString();
    } finally {
      parameters.release();
      json.release();
    }
  }

  public static String createUncaughtExceptionMessage( String message ) {
    // E.g. TypeError: x gives Uncaught TypeError: x.
    return "Uncaught " + message;
  }

  private V8Util() {
  }
}
