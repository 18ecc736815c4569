/*
 * Runs a script-driven app under Robolectric to check what the tabris.App object reports to the
 * script, and which activity results follow its calls. Each test passes AppTestSupport.start a
 * script whose main() registers handlers that call console.log. Logged lines collect in
 * activity.log, each prefixed with "LOG", so a test checks both content and order with a single
 * list comparison. The first test covers lifecycle, URL-opening and back-key events; the second
 * covers the inactivity timer, patch install and reload. The TemporaryFolder rule gives each test
 * a fresh directory for the patch archive.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith( RobolectricTestRunner.class )
public class AppOperatorTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void scriptHearsLifecycleBackNavigationAndOpenedUrl() {
    TestActivity activity = AppTestSupport.start(
      "var consume = true;\n"
      + "function main() {\n"
      + "  ['Pause', 'Resume'].forEach(function(e) { on('tabris.App', e, function() { console.log(e); }); });\n"
      + "  on('tabris.App', 'Open', function() { console.log('Open ' + bridge.get('tabris.App', 'openUrl')); });\n"
      + "  on('tabris.App', 'backnavigation', function() { console.log('back'); return consume; });\n"
      + "  console.log(['version', 'versionId', 'id', 'resourceBaseUri', 'openUrl']\n"
      + "    .map(function(p) { return bridge.get('tabris.App', p); }).join(' '));\n"
      + "}", new Intent( Intent.ACTION_VIEW, Uri.parse( "myapp://open/1" ) ) );
    Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    instrumentation.callActivityOnPause( activity );
    instrumentation.callActivityOnNewIntent( activity, new Intent( Intent.ACTION_VIEW, Uri.parse( "myapp://open/2" ) ) );
    instrumentation.callActivityOnResume( activity );
    // The handler returns consume, which is true here, so this press is swallowed and the activity
    // keeps running.
    pressBack( activity );
    assertFalse( activity.isFinishing() );
    // Flipping the script's variable makes the next handler return false, so the second press
    // falls through to the default back behaviour and finishes the activity; both presses still
    // log "back".
    activity.getMessageSender().evaluateScript( "consume = false" );
    pressBack( activity );

    // The first line is the property read done in main(); the startup Resume and the Open carrying
    // the launch URL follow it.
    assertEquals( Arrays.asList( "LOG 1.0.3 10003 com.tornetra.tcl.app file:///android_asset/www/ myapp://open/1",
                                 "LOG Resume", "LOG Open myapp://open/1", "LOG Pause", "LOG Resume",
                                 "LOG Open myapp://open/2", "LOG back", "LOG back" ),
                  activity.log );
    assertTrue( activity.isFinishing() );
  }

  @Test
  public void inactivityInstallsPatchThenReloads() throws Exception {
    // The archive holds one app.js entry, and its file URI is what the script passes to
    // installPatch.
    File zip = folder.newFile( "patch.zip" );
    try( ZipOutputStream out = new ZipOutputStream( new FileOutputStream( zip ) ) ) {
      out.putNextEntry( new ZipEntry( "app.js" ) );
      out.write( "console.log('patched')".getBytes() );
    }
    String url = Uri.fromFile( zip ).toString();
    TestActivity activity = AppTestSupport.start(
      "function main() {\n"
      + "  bridge.create('tabris.App', 'tabris.App', {});\n"
      + "  on('tabris.App', 'Inactive', function() {\n"
      + "    console.log('Inactive');\n"
      + "    bridge.set('tabris.App', {inactivityTime: 0});\n"
      + "    bridge.call('tabris.App', 'installPatch', {url: '" + url + "'});\n"
      + "  });\n"
      + "  on('tabris.App', 'patchInstall', function(p) {\n"
      + "    console.log('patchInstall ' + p.success + ' ' + p.error);\n"
      + "    bridge.call('tabris.App', 'reload', {});\n"
      + "  });\n"
      + "}" );
    // set once the activity runs, so no resume restarts the countdown while it is due
    activity.getMessageSender().evaluateScript( "bridge.set('tabris.App', {inactivityTime: 20})" );
    // Reload runs on its own after the Inactive countdown, so the test polls until the activity
    // finishes rather than calling anything.
    AppTestSupport.waitFor( activity::isFinishing );

    // Per the expected line, p.success carries the patch URL and p.error is undefined.
    assertEquals( Arrays.asList( "LOG Inactive", "LOG patchInstall " + url + " undefined" ), activity.log );
    assertEquals( 3, shadowOf( activity ).getResultCode() );
    // Reload finishes with this result code and puts the base www URL in the "url" extra of the
    // result intent.
    assertEquals( "file:///android_asset/www/", shadowOf( activity ).getResultIntent().getStringExtra( "url" ) );
  }

  private static void pressBack( TestActivity activity ) {
    // A down event followed by an up event makes a full key press, which is what the activity
    // reacts to.
    activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
    activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
  }

}
