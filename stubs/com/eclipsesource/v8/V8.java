// Stand-in for the V8 engine binding (com.eclipsesource.v8), running on Mozilla Rhino.
package com.eclipsesource.v8;

import com.eclipsesource.v8.utils.V8ObjectUtils;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.mozilla.javascript.typedarrays.NativeTypedArrayView;

import java.util.function.Function;

/**
 * One JavaScript runtime: a Rhino top-level scope, which is also the global object. Every
 * operation enters a Rhino context on the calling thread, so the runtime is bound to no thread.
 */
public class V8 extends V8Object {

  private static final ContextFactory CONTEXT_FACTORY = new ContextFactory() {
    @Override
    protected Context makeContext() {
      Context cx = super.makeContext();
      cx.setLanguageVersion( Context.VERSION_ES6 );
      cx.setOptimizationLevel( -1 );
      return cx;
    }
  };

  private V8( Scriptable global ) {
    super( null, global );
  }

  public static V8 createV8Runtime( String globalAlias ) {
    return run( cx -> {
      ScriptableObject global = cx.initStandardObjects();
      ScriptableObject.putProperty( global, globalAlias, global );
      return new V8( global );
    } );
  }

  @Override
  public V8 getRuntime() {
    return this;
  }

  public void setPrototype( V8Object prototype ) {
    object.setPrototype( prototype.object );
  }

  public void executeVoidScript( String script ) {
    executeScript( script );
  }

  public V8Object executeObjectScript( String script ) {
    // A primitive result throws ClassCastException here, whereas J2V8 throws V8ResultUndefined.
    return ( V8Object )executeScript( script );
  }

  /** The result as Integer, Double, Boolean, String, a V8Object/V8Array handle, or null. */
  public Object executeScript( String script ) {
    return executeScript( script, "script" );
  }

  public Object executeScript( String script, String scriptName ) {
    return run( cx -> toJava( cx.evaluateString( object, script, scriptName, 1, null ) ) );
  }

  /**
   * Does nothing here, whereas in J2V8 this frees the native runtime and, with reportMemoryLeaks,
   * throws if unreleased handles remain.
   */
  public void release( boolean reportMemoryLeaks ) {
  }

  /** Does nothing: there is no V8 debugger. */
  public void enableDebugSupport( int port ) {
  }

  /** Does nothing: there is no V8 debugger. */
  public static void registerDebugHandler( Runnable handler ) {
  }

  /** Does nothing: there is no V8 debugger. */
  public static void processDebugMessages( V8 v8 ) {
  }

  /** Runs the action in an entered context; JavaScript errors become V8ScriptException. */
  static <T> T run( Function<Context, T> action ) {
    Context cx = CONTEXT_FACTORY.enterContext();
    try {
      return action.apply( cx );
    } catch( RhinoException e ) {
      // J2V8 throws the subclasses V8ScriptCompilationException or V8ScriptExecutionException,
      // whereas this stub throws V8ScriptException itself for both.
      throw new V8ScriptException( e );
    } finally {
      Context.exit();
    }
  }

  /** JavaScript arrays and typed arrays become V8Array handles. */
  Object toJava( Object value ) {
    if( value instanceof Wrapper ) {
      value = ( ( Wrapper )value ).unwrap();
    }
    Object result = value;
    // Undefined and missing values give null here, whereas J2V8 returns V8.getUndefined() for
    // them.
    if( value == null || value == Scriptable.NOT_FOUND || Undefined.isUndefined( value ) ) {
      result = null;
    } else if( value instanceof NativeArray || value instanceof NativeTypedArrayView ) {
      result = new V8Array( this, ( Scriptable )value );
    } else if( value instanceof Scriptable ) {
      result = new V8Object( this, ( Scriptable )value );
    } else if( value instanceof Number ) {
      double number = ( ( Number )value ).doubleValue();
      result = number == ( int )number ? ( Object )( int )number : ( Object )number;
    } else if( value instanceof CharSequence ) {
      result = value.toString();
    }
    return result;
  }

  /** Maps, lists and arrays become JavaScript objects and arrays. */
  Object toJS( Object javaValue ) {
    Object value = V8ObjectUtils.getV8Result( this, javaValue );
    Object result;
    if( value instanceof V8Value ) {
      result = ( ( V8Value )value ).object;
    } else if( value instanceof Number && !( value instanceof Integer ) ) {
      result = Double.valueOf( ( ( Number )value ).doubleValue() );
    } else {
      result = Context.javaToJS( value, object );
    }
    return result;
  }
}
