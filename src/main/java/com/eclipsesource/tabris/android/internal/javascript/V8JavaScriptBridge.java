/*
 * Connects an embedded V8 runtime to the Android client. init builds the runtime with a
 * window-like global object and a console that forwards to the given Console, then builds a bridge
 * object whose JavaScript-callable methods delegate to a NativeBridge. start passes that bridge
 * object to the script's tabris._start, and notifyEvent later pushes native events into
 * tabris._notify. Values crossing the boundary are converted with V8ObjectUtils, and V8 handles
 * obtained in Java are released after use. Draw calls carrying packed operations are unpacked into
 * static buffers reused across calls; init must run before start, notifyEvent and shutDown.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.javascript.callback.LoadAndExecuteCallback;
import com.eclipsesource.tabris.android.internal.toolkit.IAbsoluteUriBuilder;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.DebugTunnel;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V8JavaScriptBridge implements IJavaScriptBridge {

  private TabrisActivity activity;
  private V8 v8;
  private V8Object nativeBridgeObject;
  private NativeBridge nativeBridge;
  /**
   * Static so that a bridge created later in dev mode can stop a tunnel left running by an earlier
   * bridge.
   */
  private static DebugTunnel debugTunnel;

  public V8JavaScriptBridge( TabrisActivity activity ) {
    this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
  }

  /**
   * Order matters: the window prototype and console exist before any bridge callback can run, and
   * the bridge object is kept in a field because it is not added to the global scope and only
   * reaches JavaScript through start.
   */
  @Override
  public void init( IAbsoluteUriBuilder uriBuilder, Console console ) {
    v8 = createV8Runtime( console );
    nativeBridgeObject = createNativeBridge( console, new V8Object(v8), uriBuilder );
    activateLegacyDebugSupport( activity, v8 );
  }

  V8 createV8Runtime( Console console ) {
    V8 v8 = instantiateV8();
    initializeWindowPrototype( v8 );
    initializeConsole( v8, console, new V8Object( v8 ) );
    return v8;
  }

  V8 instantiateV8() {
    // The argument makes the global object reachable from scripts under the name window.
    return V8.createV8Runtime( "window" );
  }

  void initializeWindowPrototype( V8 v8 ) {
    // Gives the global object Window.prototype as its prototype, so the global behaves like an
    // instance of a Window constructor.
    v8.executeVoidScript( "function Window(){};" );
    V8Object prototype = v8.executeObjectScript( "Window.prototype" );
    v8.setPrototype( prototype );
    // Only the Java handle is released; the global object still refers to the prototype.
    prototype.release();
  }

  void initializeConsole( V8 v8, Console console, V8Object consoleObject ) {
    // Each registered method receives its JavaScript arguments as one Object[] and calls the
    // same-named method on the Console.
    consoleObject.registerJavaMethod( console, "error", "error", new Class<?>[]{ Object[].class } );
    consoleObject.registerJavaMethod( console, "warn", "warn", new Class<?>[]{ Object[].class } );
    consoleObject.registerJavaMethod( console, "info", "info", new Class<?>[]{ Object[].class } );
    consoleObject.registerJavaMethod( console, "log", "log", new Class<?>[]{ Object[].class } );
    consoleObject.registerJavaMethod( console, "debug", "debug", new Class<?>[]{ Object[].class } );
    v8.add( "console", consoleObject );
    // The global now holds the console object, so the Java handle is no longer needed.
    consoleObject.release();
  }

  V8Object createNativeBridge( Console console, V8Object jsNativeBridge, IAbsoluteUriBuilder uriBuilder ) {
    // The callbacks registered below read this field when they are invoked, so all of them
    // delegate to this one NativeBridge.
    nativeBridge = new NativeBridge( activity, console, new JSResourceLoader(activity, uriBuilder ) );
    registerLoadAndExecute( jsNativeBridge );
    registerLoad( jsNativeBridge );
    registerListen( jsNativeBridge );
    registerGet( jsNativeBridge );
    registerSet( jsNativeBridge );
    registerDestroy( jsNativeBridge );
    registerCreate( jsNativeBridge );
    registerCall( jsNativeBridge );
    return jsNativeBridge;
  }

  private DebugTunnel activateLegacyDebugSupport( final TabrisActivity activity, final V8 v8 ) {
    DebugTunnel debugTunnel = null;
    // Debug support is set up only when the launching intent carries devMode set to true.
    if( activity.getIntentOfCreate().getBooleanExtra( "devMode", false )) {
      if( V8JavaScriptBridge.debugTunnel != null ) {
        //Stop and remove the old debugTunnel if it exists.
        V8JavaScriptBridge.debugTunnel.stop();
        V8JavaScriptBridge.debugTunnel = null;
        // The old handler is cleared before the new one is installed below.
        V8.registerDebugHandler( null );
      }
      v8.enableDebugSupport( 9991 );
      // The handler only posts work, so debug messages are processed on the UI thread rather than
      // on the thread that signals them.
      V8.registerDebugHandler( new Runnable() {
        @Override
        public void run() {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              V8.processDebugMessages( v8 );
            }
          });
        }
      });
      debugTunnel = createDebugTunnel();
      V8JavaScriptBridge.debugTunnel = debugTunnel;

    }
    // Null when dev mode is off.
    return debugTunnel;
  }

  DebugTunnel createDebugTunnel() {
    // The second argument is the same port passed to enableDebugSupport.
    DebugTunnel debugTunnel = new DebugTunnel( 20001, 9991 );
    debugTunnel.start();
    return debugTunnel;
  }

  private void registerLoadAndExecute( V8Object jsNativeBridge ) {
    jsNativeBridge.registerJavaMethod( new LoadAndExecuteCallback( v8, nativeBridge ), "loadAndExecute" );
  }

  private void registerLoad( V8Object jsNativeBridge ) {
    jsNativeBridge.registerJavaMethod( new JavaCallback() {
      @Override
      public Object invoke( V8Object receiver, V8Array v8Array ) {
        // Whatever load returns goes back to JavaScript without conversion.
        return nativeBridge.load(v8Array.getString(0));
      }
    }, "load");
  }

  private void registerListen( V8Object jsNativeBridge ) {
    jsNativeBridge.registerJavaMethod( new JavaVoidCallback() {
      @Override
      public void invoke( V8Object receiver, V8Array v8Array ) {
        // Arguments are read by position: two strings followed by a boolean.
        nativeBridge.listen( v8Array.getString(0), v8Array.getString(1), v8Array.getBoolean(2) );
      }
    }, "listen") ;
  }

  private void registerGet( V8Object jsNativeBridge ) {
    jsNativeBridge.registerJavaMethod( new JavaCallback() {
      @Override
      public Object invoke( V8Object receiver, V8Array v8Array ) {
        Object result = nativeBridge.get( v8Array.getString( 0 ), v8Array.getString( 1 ) );
        // getV8Result turns the Java value into something V8 can return.
        return V8ObjectUtils.getV8Result( v8, result );
      }
    }, "get" );
  }

  private void registerSet( V8Object jsNativeBridge ) {
    jsNativeBridge.registerJavaMethod( new JavaVoidCallback() {
      @Override
      public void invoke( V8Object receiver, V8Array v8Array ) {
        String id = v8Array.getString( 0 );
        // The second argument is converted from a V8 value into a plain Java value before
        // NativeBridge sees it.
        Object properties = V8ObjectUtils.getValue( v8Array, 1 );
        nativeBridge.set( id, properties );
      }
    }, "set" );
  }

  private void registerDestroy( V8Object jsNativeBridge ) {
    jsNativeBridge.registerJavaMethod( new JavaVoidCallback() {
      @Override
      public void invoke( V8Object receiver, V8Array v8Array ) {
        nativeBridge.destroy( v8Array.getString( 0 ) );
      }
    }, "destroy" );
  }

  private void registerCreate( V8Object jsNativeBridge ) {
    jsNativeBridge.registerJavaMethod( new JavaVoidCallback() {
      @Override
      public void invoke( V8Object receiver, V8Array v8Array ) {
        String id = v8Array.getString( 0 );
        String type = v8Array.getString( 1 );
        Object properties = V8ObjectUtils.getValue( v8Array, 2 );
        // A call without properties, such as create("b1", "Button"), passes an empty map instead
        // of null.
        if (properties == null) {
          properties = new HashMap<String, Object>();
        }
        nativeBridge.create( id, type, properties );
      }
    }, "create" );
  }

  private void registerCall( V8Object jsNativeBridge ) {
    jsNativeBridge.registerJavaMethod( new JavaCallback() {
      @Override
      public Object invoke( V8Object receiver, V8Array v8Array ) {
        String id = v8Array.getString( 0 );
        String method = v8Array.getString( 1 );
        Object parameters;
        // Draw takes its own path because its third argument may hold packed operation arrays that
        // need typed unpacking.
        if( method.equals( "draw" )) {
          V8Object drawProperties = v8Array.getObject(2);
          try {
            parameters = handleDraw( id, drawProperties );
          } finally {
            // The handle from getObject is released even if handleDraw throws.
            drawProperties.release();
          }
        } else {
          parameters = V8ObjectUtils.getValue( v8Array, 2 );
          if (parameters == null) {
            parameters = new HashMap<String, Object>();
          }
          Object result = nativeBridge.call( id, method, parameters );
          parameters = V8ObjectUtils.getV8Result( v8, result );
        }
        // Holds the converted result of either branch.
        return parameters;
      }
    }, "call" );
  }

  private Object handleDraw( String id, V8Object drawProperties ) {
    Object v8Result;
    // Packed operations are unpacked into typed Java arrays; any other draw argument is converted
    // as a plain map.
    if( drawProperties.contains( "packedOperations" )) {
      Map<String, Object> packedOperationsProperties = createPackedOperationsProperties( drawProperties );
      Object result = nativeBridge.call( id, "draw", packedOperationsProperties );
      v8Result = V8ObjectUtils.getV8Result( v8, result );
    } else {
      Map<String, ? super Object> properties = V8ObjectUtils.toMap( drawProperties );
      if (properties == null) {
        properties = new HashMap<String, Object>();
      }
      Object result = nativeBridge.call( id, "draw", properties );
      v8Result = V8ObjectUtils.getV8Result( v8, result );
    }
    return v8Result;
  }

  @Override
  public void start() {
    // Requires init to have run, since both the runtime and the bridge object are created there.
    V8Array parameters = new V8Array( v8 );
    parameters.push( nativeBridgeObject );
    V8Object tabris = null;
    try {
      tabris = v8.getObject( "tabris" );
      tabris.executeVoidFunction( "_start", parameters );
    } finally {
      parameters.release();
      if( tabris != null ) {
        tabris.release();
      }
    }
  }

  @Override
  public boolean notifyEvent( String id, String eventType, Object param ) {
    // After shutDown clears the activity, or while it is finishing, no event is delivered and the
    // result is false.
    if( activity != null && !activity.isFinishing() ) {
      V8Object tabris = v8.getObject( "tabris" );
      V8Array parameters = new V8Array(v8);
      try {
        V8ObjectUtils.pushValue( v8, parameters, id );
        V8ObjectUtils.pushValue( v8, parameters, eventType );
        V8ObjectUtils.pushValue( v8, parameters, param );
        Object result = tabris.executeFunction( "_notify", parameters );
        // Any non-boolean answer from _notify, such as undefined, leads to false.
        if (result instanceof Boolean) {
          return (boolean) result;
        }
      } catch( Exception e ) {
        // A script failure is shown to the user in a dialog and the method returns false.
        new JavaScriptErrorDialog( activity ).show( e );
      } finally {
        parameters.release();
        tabris.release();
      }
    }
    return false;
  }

  @Override
  public Object evaluateScript( String script ) {
    // Null before init and after shutDown.
    return v8 != null ? v8.executeScript( script ) : null;
  }

  @Override
  public void shutDown() {
    try {
      // The bridge object is released before the runtime it belongs to.
      if( nativeBridgeObject != null ) {
        nativeBridgeObject.release();
      }
      if( debugTunnel != null ) {
        debugTunnel.stop();
        debugTunnel = null;
        V8.registerDebugHandler( null );
      }
      if( v8 != null ) {
        v8.release( false );
        v8 = null;
      }
      activity = null;
    } catch( Exception e ) {
      activity.logError( "Error during shutdown.", e );
    }
  }

  private V8Array[] getTypedArrays( V8Array packedOperationsArray ) {
    // The six inner arrays are expected in the order that loadTypedArrays reads them: names,
    // codes, doubles, booleans, strings, ints.
    V8Array[] typedArrays = new V8Array[PackedOpsData.ARRAY_COUNT];
    for( int i = 0; i < typedArrays.length; i++ ) {
      typedArrays[i] = packedOperationsArray.getArray( i );
    }
    return typedArrays;
  }

  int loadTypedArrays( V8Array[] typedArrays ) {
    // Each buffer is passed in and the returned array is stored back, so a replacement array is
    // kept for later draws.
    PackedOpsData.opNames = (String[])V8ObjectUtils.getTypedArray( typedArrays[0], V8Object.STRING, PackedOpsData.opNames );
    PackedOpsData.opCodes = (int[])V8ObjectUtils.getTypedArray( typedArrays[1], V8Object.INTEGER, PackedOpsData.opCodes );
    PackedOpsData.doubles = (double[])V8ObjectUtils.getTypedArray( typedArrays[2], V8Object.DOUBLE, PackedOpsData.doubles );
    PackedOpsData.booleans = (boolean[])V8ObjectUtils.getTypedArray( typedArrays[3], V8Object.BOOLEAN , PackedOpsData.booleans );
    PackedOpsData.strings = (String[])V8ObjectUtils.getTypedArray( typedArrays[4], V8Object.STRING, PackedOpsData.strings );
    PackedOpsData.ints = (int[])V8ObjectUtils.getTypedArray( typedArrays[5], V8Object.INTEGER, PackedOpsData.ints );
    // The operation count is the length of the opCodes array; for example, after a draw with 25
    // operations, a draw with 3 gets size 3 while the buffers may still be 25 or more long.
    return typedArrays[1].length();
  }

  List<Object> createPackedOperationsParameters( int size ) {
    List<Object> packedOpsParameters = new ArrayList<Object>();
    packedOpsParameters.add( PackedOpsData.opNames );
    packedOpsParameters.add( PackedOpsData.opCodes );
    packedOpsParameters.add( PackedOpsData.doubles );
    packedOpsParameters.add( PackedOpsData.booleans );
    packedOpsParameters.add( PackedOpsData.strings );
    packedOpsParameters.add( PackedOpsData.ints );
    // The size goes last, so receivers know how many leading buffer elements belong to this draw.
    packedOpsParameters.add( size );
    return packedOpsParameters;
  }

  void releaseArrays( V8Array[] typedArrays ) {
    for( int i = 0; i < typedArrays.length; i++ ) {
      typedArrays[i].release();
    }
  }

  Map<String, Object> createPackedOperationsProperties( List<Object> packedOperationsParameters ) {
    Map<String, Object> properties = new HashMap<>();
    properties.put( "packedOperations", packedOperationsParameters );
    return properties;
  }

  Map<String, Object> createPackedOperationsProperties( V8Object drawProperties ) {
    V8Array packedOperationsArray = drawProperties.getArray( "packedOperations" );
    V8Array[] typedArrays = getTypedArrays( packedOperationsArray );
    List<Object> packedOpsParameters;
    try {
      int size = loadTypedArrays( typedArrays );
      packedOpsParameters = createPackedOperationsParameters( size );
    } finally {
      // The inner arrays and the outer array are released even if loading fails.
      releaseArrays( typedArrays );
      packedOperationsArray.release();
    }
    return createPackedOperationsProperties( packedOpsParameters );
  }

  // Buffers shared between draw calls; loadTypedArrays replaces them when larger ones are needed.
  static class PackedOpsData {

    /**
     * Must match the number of arrays read by getTypedArrays and loadTypedArrays.
     */
    static final int ARRAY_COUNT = 6;

    private static final int INITIAL_ARRAY_SIZE = 10;

    static String[] opNames = new String[INITIAL_ARRAY_SIZE];
    static int[] opCodes = new int[INITIAL_ARRAY_SIZE];
    static double[] doubles = new double[INITIAL_ARRAY_SIZE];
    static boolean[] booleans = new boolean[INITIAL_ARRAY_SIZE];
    static String[] strings = new String[INITIAL_ARRAY_SIZE];
    static int[] ints = new int[INITIAL_ARRAY_SIZE];
  }

}
