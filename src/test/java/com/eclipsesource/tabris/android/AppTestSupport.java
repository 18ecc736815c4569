/*
 * A test harness that runs the real TabrisActivity under Robolectric with an in-memory JavaScript
 * app. start puts RUNTIME and the test script into a JavaScriptApp, builds and sets up the
 * activity, then drains the main looper. TestActivity swaps in a debug support that captures the
 * Console and records its output, which tests compare as lists. idle, waitFor and awaitLog let
 * tests wait for work posted back to the main thread.
 */
package com.eclipsesource.tabris.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.eclipsesource.tabris.android.debug.IDebugSupport;
import com.eclipsesource.tabris.android.debug.NoOpDebugSupport;
import com.eclipsesource.tabris.android.internal.javascript.Console;
import com.eclipsesource.tabris.android.internal.javascript.JavaScriptApp;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the real TabrisActivity with a test's own JavaScript. The script gets a global `bridge`
 * (the native bridge), `on(id, event, handler)` (listens natively; a handler returning true makes
 * the event's answer true) and defines `main()`, which runs at start. Console output is kept in
 * TestActivity.log as "LEVEL message".
 */
public class AppTestSupport {

  /**
   * Defines the tabris global that the native side drives. _start stores the bridge and calls
   * main. _notify runs every handler registered for "id:event" and returns true if any returned
   * true: handlers answering false then true give true. Every handler runs even after one returned
   * true, because h(properties) is evaluated before the ||.
   */
  static final String RUNTIME = "var bridge; var handlers = {};\n"
    + "function on(id, event, handler) {\n"
    + "  var key = id + ':' + event;\n"
    + "  (handlers[key] = handlers[key] || []).push(handler);\n"
    + "  bridge.listen(id, event, true);\n"
    + "}\n"
    + "var tabris = {\n"
    + "  _start: function(nativeBridge) { bridge = nativeBridge; main(); },\n"
    + "  _notify: function(id, event, properties) {\n"
    + "    var result = false;\n"
    + "    (handlers[id + ':' + event] || []).forEach(function(h) { result = h(properties) === true || result; });\n"
    + "    return result;\n"
    + "  },\n"
    + "  trigger: function(event) { console.log('trigger ' + event); }\n"
    + "};\n";

  /**
   * For widget tests: log(id, event, key) logs "id event" (and the event's key value) for each
   * event; main() creates a Display 'd' with a Shell 's' and then calls the test's test().
   */
  public static final String SHELL = "function log(id, event, key) {\n"
    + "  on(id, event, function(p) { console.log(id + ' ' + event + (key ? ' ' + p[key] : '')); });\n"
    + "}\n"
    + "function main() {\n"
    + "  bridge.create('d', 'rwt.widgets.Display', {});\n"
    + "  bridge.create('s', 'rwt.widgets.Shell', {bounds: [0, 0, 300, 400]});\n"
    + "  test();\n"
    + "}\n";

  public static class TestActivity extends TabrisActivity {

    /**
     * A synchronized list, since console output may be added from a thread other than the test's.
     */
    public final List<String> log = Collections.synchronizedList( new ArrayList<String>() );
    public Console console;

    /**
     * Overrides only setConsole; every other debug hook stays a no-op.
     */
    private final IDebugSupport debugSupport = new NoOpDebugSupport() {
      @Override
      public void setConsole( Console newConsole ) {
        console = newConsole;
        console.addConsoleListener( ( level, message ) -> log.add( level + " " + message ) );
      }
    };

    @Override
    public IDebugSupport getDebugSupport() {
      return debugSupport;
    }
  }

  public static TestActivity start( String script ) {
    return start( script, new Intent() );
  }

  /**
   * The intent may carry more extras, such as "devMode".
   */
  public static TestActivity start( String script, Intent intent ) {
    Map<String, String> files = new LinkedHashMap<String, String>();
    // runtime.js is kept ahead of test.js by the LinkedHashMap's insertion order.
    files.put( "runtime.js", RUNTIME );
    files.put( "test.js", script );
    List<Uri> roots = new ArrayList<Uri>();
    roots.add( Uri.parse( "www" ) );
    // This base URL is the value that DeveloperConsoleTest expects back as the restart url.
    intent.putExtra( "javaScriptApp", new JavaScriptApp( "file:///android_asset/www/", roots, files ) );
    // setup drives the activity through create, start and resume before get returns it.
    TestActivity activity = Robolectric.buildActivity( TestActivity.class, intent ).setup().get();
    // Runs what setup posted to the main looper, so that work has happened before the test looks.
    idle();
    return activity;
  }

  public static void idle() {
    shadowOf( Looper.getMainLooper() ).idle();
  }

  /**
   * Runs the main looper until the condition holds (for at most 5 s), for work on other threads.
   */
  public static void waitFor( BooleanSupplier condition ) throws InterruptedException {
    // 500 rounds of 10 ms give the 5 s limit. On timeout the method returns quietly and leaves the
    // caller's assertion to fail.
    for( int i = 0; i < 500 && !condition.getAsBoolean(); i++ ) {
      Thread.sleep( 10 );
      idle();
    }
  }

  /**
   * Waits until the script has logged the given number of lines, and a little longer, so that a
   * line too many shows.
   */
  public static void awaitLog( TestActivity activity, int lines ) throws InterruptedException {
    // The 50 ms pause and the final idle give a stray extra line time to arrive, so an equality
    // check on the log catches it.
    waitFor( () -> activity.log.size() >= lines );
    Thread.sleep( 50 );
    idle();
  }

}
