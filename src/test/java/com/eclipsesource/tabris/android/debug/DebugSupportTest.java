/*
 * Tests what TabrisActivity hands to its IDebugSupport. DebugActivity records the evaluator, the
 * console, the HTTP client and a reset flag. start builds it with a minimal test.js that defines
 * tabris and answer = 42, without AppTestSupport's RUNTIME.
 */
package com.eclipsesource.tabris.android.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.javascript.Console;
import com.eclipsesource.tabris.android.internal.javascript.JavaScriptApp;
import com.eclipsesource.tabris.android.internal.toolkit.view.HttpRequest;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith( RobolectricTestRunner.class )
public class DebugSupportTest {

  public static class DebugActivity extends TabrisActivity {

    IJavaScriptEvaluator evaluator;
    Console console;
    OkHttpClient okHttpClient;
    boolean reset;

    private final IDebugSupport debugSupport = new NoOpDebugSupport() {
      @Override
      public void setJavaScriptEvaluator( IJavaScriptEvaluator javaScriptEvaluator ) {
        evaluator = javaScriptEvaluator;
      }

      @Override
      public void setConsole( Console newConsole ) {
        console = newConsole;
      }

      @Override
      public void monitorOkHttpTraffic( OkHttpClient client ) {
        okHttpClient = client;
      }

      @Override
      public void reset() {
        reset = true;
      }
    };

    @Override
    public IDebugSupport getDebugSupport() {
      return debugSupport;
    }
  }

  @Test
  public void evaluatorRunsExpressionsOnUiThread() throws Exception {
    // _start does nothing, so no main is needed.
    DebugActivity activity = start( "_start: function() {}" ).get();
    assertNotNull( activity.console );

    // answer is 42 from test.js, so the evaluator gives 43.
    assertEquals( 43, evaluateFromOtherThread( activity.evaluator, "answer + 1" ) );
    // A script error comes back as its message string rather than as a thrown exception.
    assertEquals( "Uncaught ReferenceError: \"nothing\" is not defined.",
                  evaluateFromOtherThread( activity.evaluator, "nothing.here" ) );
  }

  @Test
  public void debugSupportMonitorsTheRequestsClientAndIsResetAtSessionEnd() {
    // The script creates an HttpRequest, whose client must be the one handed to
    // monitorOkHttpTraffic.
    ActivityController<DebugActivity> controller = start( "_start: function(b) { b.create('r', 'tabris.HttpRequest', {}); }" );
    DebugActivity activity = controller.get();

    assertSame( activity.getObject( "r", HttpRequest.class ).getOkHttpClient(), activity.okHttpClient );
    assertFalse( activity.reset );
    // Destroying the activity ends the session and triggers reset.
    controller.destroy();
    assertTrue( activity.reset );
  }

  private static ActivityController<DebugActivity> start( String start ) {
    Map<String, String> files = new LinkedHashMap<String, String>();
    // Builds the tabris global from the given member text; for example, "_start: function() {}"
    // yields var tabris = { _start: function() {}, trigger: function() {} }.
    files.put( "test.js", "var tabris = { " + start + ", trigger: function() {} }; var answer = 42;" );
    Intent intent = new Intent().putExtra( "javaScriptApp", new JavaScriptApp( "file:///android_asset/www/",
                                                                             Collections.singletonList( Uri.parse( "www" ) ),
                                                                             files ) );
    return Robolectric.buildActivity( DebugActivity.class, intent ).setup();
  }

  private static Object evaluateFromOtherThread( final IJavaScriptEvaluator evaluator, final String expression )
    throws Exception
  {
    // A one-element array lets the lambda pass its result out, since a lambda cannot assign a
    // captured local.
    final Object[] result = new Object[ 1 ];
    Thread thread = new Thread( () -> result[ 0 ] = evaluator.evaluate( expression ) );
    thread.start();
    // The evaluator's work runs on the main looper, so the test thread keeps idling it in 10 ms
    // steps until the worker thread ends.
    while( thread.isAlive() ) {
      AppTestSupport.idle();
      thread.join( 10 );
    }
    return result[ 0 ];
  }

}
