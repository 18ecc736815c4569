// Stand-in for the V8 engine binding (com.eclipsesource.v8), running on Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Supplier;

public class V8Object extends V8Value {

  public V8Object( V8 v8 ) {
    this( v8, V8.run( cx -> cx.newObject( v8.object ) ) );
  }

  V8Object( V8 v8, Scriptable object ) {
    super( v8, object );
  }

  public V8Object add( String key, Object value ) {
    V8.run( cx -> {
      ScriptableObject.putProperty( object, key, getRuntime().toJS( value ) );
      return null;
    } );
    return this;
  }

  /** The value as Integer, Double, Boolean, String, a V8Object/V8Array handle, or null. */
  public Object get( String key ) {
    return V8.run( cx -> getRuntime().toJava( ScriptableObject.getProperty( object, key ) ) );
  }

  public String[] getKeys() {
    return V8.run( cx -> {
      Object[] ids = object.getIds();
      String[] keys = new String[ ids.length ];
      for( int i = 0; i < ids.length; i++ ) {
        keys[ i ] = String.valueOf( ids[ i ] );
      }
      return keys;
    } );
  }

  public V8Object getObject( String key ) {
    return ( V8Object )get( key );
  }

  public V8Array getArray( String key ) {
    return ( V8Array )get( key );
  }

  public boolean contains( String key ) {
    return V8.run( cx -> ScriptableObject.hasProperty( object, key ) );
  }

  public void executeVoidFunction( String name, V8Array parameters ) {
    executeFunction( name, parameters );
  }

  public Object executeFunction( String name, V8Array parameters ) {
    V8 v8 = getRuntime();
    return V8.run( cx -> {
      Object function = ScriptableObject.getProperty( object, name );
      if( !( function instanceof Function ) ) {
        throw ScriptRuntime.notFunctionError( function, name );
      }
      Object[] args = parameters == null ? new Object[ 0 ] : cx.getElements( parameters.object );
      return v8.toJava( ( ( Function )function ).call( cx, v8.object, object, args ) );
    } );
  }

  public V8Object registerJavaMethod( JavaCallback callback, String jsName ) {
    V8 v8 = getRuntime();
    return register( jsName, ( cx, scope, thisObj, args ) -> invoke( () -> {
      V8Array parameters = new V8Array( v8, cx.newArray( v8.object, args ) );
      return v8.toJS( callback.invoke( ( V8Object )v8.toJava( thisObj ), parameters ) );
    } ) );
  }

  public V8Object registerJavaMethod( JavaVoidCallback callback, String jsName ) {
    V8 v8 = getRuntime();
    return register( jsName, ( cx, scope, thisObj, args ) -> invoke( () -> {
      callback.invoke( ( V8Object )v8.toJava( thisObj ), new V8Array( v8, cx.newArray( v8.object, args ) ) );
      return Undefined.instance;
    } ) );
  }

  /** The method takes Object[] (varargs): all JavaScript arguments arrive as that one array. */
  public V8Object registerJavaMethod( Object receiver,
                                      String javaMethodName,
                                      String jsName,
                                      Class<?>[] parameterTypes )
  {
    V8 v8 = getRuntime();
    Method method;
    try {
      // Only a method with one Object[] parameter can be called here; J2V8 also hands each
      // JavaScript argument to its own parameter, while here any other signature fails on every
      // call with IllegalArgumentException, which reaches JavaScript as an Error.
      method = receiver.getClass().getMethod( javaMethodName, parameterTypes );
    } catch( NoSuchMethodException e ) {
      throw new IllegalArgumentException( e );
    }
    return register( jsName, ( cx, scope, thisObj, args ) -> invoke( () -> {
      Object[] javaArgs = new Object[ args.length ];
      for( int i = 0; i < args.length; i++ ) {
        javaArgs[ i ] = v8.toJava( args[ i ] );
      }
      try {
        return v8.toJS( method.invoke( receiver, ( Object )javaArgs ) );
      } catch( InvocationTargetException e ) {
        throw e.getCause() instanceof RuntimeException ? ( RuntimeException )e.getCause() : new RuntimeException( e.getCause() );
      } catch( IllegalAccessException e ) {
        throw new IllegalStateException( e );
      }
    } ) );
  }

  private V8Object register( String jsName, Callable target ) {
    return add( jsName, new V8Object( getRuntime(), new LambdaFunction( getRuntime().object, jsName, 0, target ) ) );
  }

  /**
   * JavaScript errors of nested script runs pass on unchanged; any other exception of a callback
   * reaches JavaScript as an Error.
   */
  private static Object invoke( Supplier<Object> call ) {
    try {
      return call.get();
    } catch( V8ScriptException e ) {
      throw ( RhinoException )e.getCause();
    } catch( RhinoException e ) {
      throw e;
    } catch( RuntimeException e ) {
      RhinoException error = ScriptRuntime.constructError( "Error", e.toString() );
      error.initCause( e );
      throw error;
    }
  }
}
