/*
 * End-to-end tests of the script bridge through the real TabrisActivity. Scripts create, set, get,
 * call, listen to and destroy native widgets and the test operator. Native events flow back to
 * script handlers, console levels reach the log, files load from the patch and asset roots, and a
 * failure at boot raises a dialog. Each test declares ExternalOperator first and reads the outcome
 * from the activity and its recorded log.
 */
package com.eclipsesource.tabris.android;

import static com.eclipsesource.tabris.android.AppTestSupport.start;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;
import com.eclipsesource.tabris.android.internal.javascript.PatchManager;
import com.eclipsesource.tabris.client.core.RemoteObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

@RunWith( RobolectricTestRunner.class )
public class ScriptBridgeTest {

  @Before
  public void declareExternalOperator() {
    ExternalOperator.declare();
  }

  @Test
  public void scriptDrivesNativeWidgets() {
    TestActivity activity = start( "function main() {\n"
      + "  bridge.create('d', 'rwt.widgets.Display', {});\n"
      + "  bridge.create('s', 'rwt.widgets.Shell', {});\n"
      + "  bridge.create('c', 'rwt.widgets.Composite', {parent: 's'});\n"
      + "  bridge.set('c', {visibility: false});\n"
      + "  console.log(bridge.get('c', 'visibility'), bridge.call('c', 'none', {}));\n"
      + "  bridge.listen('c', 'Resize', true);\n"
      + "  bridge.create('x', 'rwt.widgets.Composite', {});\n"
      + "}" );
    // Kept before the destroy so its state can still be checked after the registry drops it.
    View composite = activity.getObject( "c", View.class );
    assertTrue( activity.getRemoteObject( "c" ).isListeningToEvent( "Resize" ) );

    activity.getMessageSender().evaluateScript( "bridge.destroy('c')" );

    assertEquals( View.GONE, composite.getVisibility() );
    assertNull( composite.getParent() );
    assertNull( activity.getRemoteObject( "c" ) );
    // The get of visibility gives false and the unknown method call gives null, printed
    // space-separated.
    assertEquals( "LOG false null", activity.log.get( 0 ) );
    // The Composite 'x', created without a parent, ends in a warning instead of an object.
    assertTrue( activity.log.get( 1 ).startsWith( "WARNING Could not create object \"rwt.widgets.Composite\" (reason: " ) );
  }

  @Test
  public void nativeEventReachesScriptAndItsAnswerComesBack() {
    TestActivity activity = start( "function main() {\n"
      + "  bridge.create('e', 'test.External', {});\n"
      + "  on('e', 'Tap', function(event) { console.log('tap', event.x); return event.x > 1; });\n"
      + "  handlers['e:Other'] = [function() { return true; }];\n"
      + "}" );
    RemoteObject remoteObject = activity.getRemoteObject( "e" );

    // notify passes x=2 to the handler, which logs it and returns true; with x=1 it returns false.
    assertTrue( remoteObject.notify( "Tap", "x", 2 ) );
    assertFalse( remoteObject.notify( "Tap", "x", 1 ) );
    // The Other handler was put straight into the table without bridge.listen. It never runs, so
    // notify gives false even though the handler would return true.
    assertFalse( remoteObject.notify( "Other" ) );
    assertEquals( asList( "LOG tap 2", "LOG tap 1" ), activity.log );
  }

  @Test
  public void consoleLevelsReachListenersAndErrorsAToast() {
    TestActivity activity = start( "function main() {\n"
      + "  console.error('bad', 1); console.warn({a: [1]}); console.info([1, 'x']);\n"
      + "  console.log(); console.debug(null, 2.5);\n"
      + "}" );

    // Objects and arrays are logged as JSON, a call with no arguments gives an empty message after
    // the level, and null prints as null.
    assertEquals( asList( "ERROR bad 1", "WARNING {\"a\":[1]}", "INFO [1,\"x\"]", "LOG ", "DEBUG null 2.5" ),
                  activity.log );
    // The error came first, yet its text is the latest toast, so the later levels showed none.
    assertEquals( "bad 1", ShadowToast.getTextOfLatestToast() );
  }

  @Test
  public void scriptLoadsFilesOfPatchAndAssetRoots() throws IOException {
    // The patch root is the patch directory plus the build's version code.
    File patchRoot = new File( PatchManager.getPatchDir( RuntimeEnvironment.getApplication() ),
                               String.valueOf( com.tornetra.tcl.app.BuildConfig.VERSION_CODE ) );
    new File( patchRoot, "lib" ).mkdirs();
    try( Writer writer = new FileWriter( new File( patchRoot, "lib/mod.js" ) ) ) {
      // The patched file sees the tabris global, which is why it logs "patched object".
      writer.write( "exports.text = 'patched ' + typeof tabris;" );
    }
    TestActivity activity = start( "function main() {\n"
      + "  var module = {};\n"
      + "  bridge.loadAndExecute('./lib/mod.js', '(function(exports) {', '})')(module);\n"
      + "  console.log(module.text, bridge.load('package.json').indexOf('\"main\"') > 0, bridge.load('none.js'));\n"
      + "}" );

    assertEquals( asList( "LOG patched object true null" ), activity.log );
  }

  @Test
  public void scriptThatThrowsAtBootShowsErrorDialog() {
    start( "throw new Error('boom');" );

    CharSequence message = shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage();
    assertTrue( message.toString().startsWith( "Could not execute JavaScript.\n\nError: boom" ) );
  }

  @Test
  public void externalOperatorRunsThroughItsPropertyHandler() {
    TestActivity activity = start( "function main() {\n"
      + "  bridge.create('e', 'test.External', {a: 1});\n"
      + "  bridge.set('e', {b: 'x'});\n"
      + "  bridge.listen('e', 'Tap', true);\n"
      + "  console.log(bridge.get('e', 'b'), bridge.get('e', 'c'), bridge.call('e', 'run', {p: 2}));\n"
      + "}" );
    Map<String, Object> object = activity.getObject( "e", Map.class );

    activity.getMessageSender().evaluateScript( "bridge.destroy('e')" );

    // The get of b comes from the handler, c falls back to the operator's "none", and the call
    // returns "run{p=2}".
    assertEquals( "LOG x none run{p=2}", activity.log.get( 0 ) );
    assertEquals( 1, object.get( "a" ) );
    assertEquals( true, object.get( "operatorSet" ) );
    assertEquals( true, object.get( "listen Tap" ) );
    assertEquals( true, object.get( "destroyed" ) );
    assertNull( activity.getObject( "e", Map.class ) );
  }

}
