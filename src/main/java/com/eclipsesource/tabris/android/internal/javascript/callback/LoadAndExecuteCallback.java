/*
 * Backs a JavaScript function with Java: it loads a file through the NativeBridge and runs it in
 * the same V8 runtime, wrapped in the optional prefix and postfix text.
 */
package com.eclipsesource.tabris.android.internal.javascript.callback;

import com.eclipsesource.tabris.android.internal.javascript.NativeBridge;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

/**
 * JavaScript's loadAndExecute( path, prefix, postfix ): runs prefix + the file's source + postfix,
 * named by the path, and returns the result (usually a function wrapping the module). Gives null
 * when the file can't be loaded.
 */
public class LoadAndExecuteCallback implements JavaCallback {

  private final V8 v8;
  private final NativeBridge nativeBridge;

  public LoadAndExecuteCallback( V8 v8, NativeBridge nativeBridge ) {
    this.v8 = ParamCheck.notNull( v8, V8.class );
    this.nativeBridge = ParamCheck.notNull( nativeBridge, NativeBridge.class );
  }

  @Override
  public Object invoke( V8Object receiver, V8Array parameters ) {
    String path = parameters.getString( 0 );
    String source = nativeBridge.load( path );
    Object result = null;
    if( source != null ) {
      // Prefix, source and postfix are joined into one script whose name is the path, so a prefix
      // (function(module){ with the postfix }) makes the result a function.
      result = v8.executeScript( getOptional( parameters, 1 ) + source + getOptional( parameters, 2 ), path );
    }
    return result;
  }

  private static String getOptional( V8Array parameters, int index ) {
    // A null string becomes empty text, so the word null is never joined into the script.
    String value = parameters.getString( index );
    return value != null ? value : "";
  }
}
