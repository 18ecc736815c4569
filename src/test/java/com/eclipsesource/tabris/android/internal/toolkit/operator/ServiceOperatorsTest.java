/*
 * Exercises the script-facing services Timer, ClientStore, ClientDialog, Geolocation, Camera,
 * AppLauncher, AppManager and XCallback. Each test uses a short script and simulates the Android
 * side through Robolectric shadows: the latest dialog, the location manager, started activity
 * intents and their results, and installed packages. logEvent builds the JavaScript for a listener
 * that logs the event name followed by an expression over the event parameter p. Each test
 * compares the activity's log with the expected entries.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith( RobolectricTestRunner.class )
public class ServiceOperatorsTest {

  /**
   * expression is pasted raw into the JavaScript, so it must be a valid expression; for example,
   * ("d", "Selection", "p.button") logs "Selection cancel".
   */
  private static String logEvent( String id, String event, String expression ) {
    return "on('" + id + "', '" + event + "', function(p) { console.log('" + event + " ' + " + expression + "); });\n";
  }

  @Test
  public void timerRunsOnceAndRepeatedlyUntilCancelled() {
    TestActivity activity = AppTestSupport.start( "function main() {\n"
      + "  bridge.create('once', 'tabris.Timer', {delay: 120});\n"
      + logEvent( "once", "Run", "'once'" )
      + "  bridge.call('once', 'start', {});\n"
      + "  var count = 0;\n"
      + "  bridge.create('rep', 'tabris.Timer', {delay: 50, repeat: true});\n"
      + "  on('rep', 'Run', function() { console.log('Run ' + ++count); if( count == 3 ) bridge.call('rep', 'cancel', {}); });\n"
      + "  bridge.call('rep', 'start', {});\n"
      + "}" );
    // Within one second, 'rep' fires at 50, 100 and 150 ms and cancels itself on the third run,
    // while 'once' fires at 120 ms, giving the order asserted below.
    shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );

    assertEquals( Arrays.asList( "LOG Run 1", "LOG Run 2", "LOG Run once", "LOG Run 3" ), activity.log );
  }

  @Test
  public void clientStoreStoresReadsAndClears() {
    TestActivity activity = AppTestSupport.start( "function main() {\n"
      + "  bridge.create('s', 'tabris.ClientStore', {});\n"
      + "  var read = function() { console.log(bridge.get('s', 'a') + ' ' + bridge.get('s', 'b')); };\n"
      + "  bridge.call('s', 'add', {key: 'a', value: '1'});\n"
      + "  bridge.call('s', 'add', {key: 'b', value: '2'});\n"
      + "  read(); bridge.call('s', 'remove', {key: 'a'});\n"
      + "  read(); bridge.call('s', 'clear', {});\n"
      + "  read();\n"
      + "}" );

    // A removed or cleared key reads as null, which string concatenation turns into "null".
    assertEquals( Arrays.asList( "LOG 1 2", "LOG null 2", "LOG null null" ), activity.log );
  }

  @Test
  public void dialogReportsPressedButton() {
    TestActivity activity = AppTestSupport.start( "function main() {\n"
      + "  bridge.create('d', 'tabris.ClientDialog', {title: 'T', message: 'M', buttonOk: 'Yes', buttonCancel: 'No'});\n"
      + logEvent( "d", "Selection", "p.button" )
      + logEvent( "d", "ClientDialogClose", "''" )
      + "  bridge.call('d', 'open', {});\n"
      + "}" );
    AlertDialog dialog = ( AlertDialog )ShadowDialog.getLatestDialog();
    // The negative button is buttonCancel 'No'; it is reported as button "cancel" and followed by
    // ClientDialogClose.
    dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
    AppTestSupport.idle();

    assertEquals( Arrays.asList( "LOG Selection cancel", "LOG ClientDialogClose " ), activity.log );
  }

  @Test
  public void geolocationReportsErrorAndUpdate() {
    // The permission is granted before start so the geolocation operator may request updates.
    shadowOf( RuntimeEnvironment.getApplication() ).grantPermissions( Manifest.permission.ACCESS_FINE_LOCATION );
    TestActivity activity = AppTestSupport.start( "function main() {\n"
      + "  bridge.create('g', 'tabris.Geolocation', {highAccuracy: true});\n"
      + logEvent( "g", "LocationUpdate", "p.latitude + ' ' + p.longitude" )
      + logEvent( "g", "LocationUpdateError", "p.errorMessage" )
      + "}" );
    LocationManager manager = ( LocationManager )activity.getSystemService( Context.LOCATION_SERVICE );
    shadowOf( manager ).setProviderEnabled( LocationManager.GPS_PROVIDER, false );
    // This request fails while GPS is disabled and produces the LocationUpdateError entry.
    activity.getMessageSender().evaluateScript( "bridge.set('g', {needsPosition: 'ONCE'})" );
    shadowOf( manager ).setProviderEnabled( LocationManager.GPS_PROVIDER, true );
    activity.getMessageSender().evaluateScript( "bridge.set('g', {needsPosition: 'ONCE'})" );
    Location location = new Location( LocationManager.GPS_PROVIDER );
    location.setLatitude( 52.5 );
    location.setLongitude( 13.25 );
    // The simulated fix reaches the listener that was registered after GPS was enabled again.
    shadowOf( manager ).simulateLocation( location );
    AppTestSupport.idle();

    assertEquals( Arrays.asList( "LOG LocationUpdateError Location provider gps is disabled",
                                 "LOG LocationUpdate 52.5 13.25" ), activity.log );
  }

  @Test
  public void cameraReportsPictureAndCancel() {
    TestActivity activity = AppTestSupport.start( "function main() {\n"
      + "  bridge.create('c', 'tabris.Camera', {});\n"
      + logEvent( "c", "ImageSelection", "p.image.indexOf('file://')" )
      + logEvent( "c", "ImageSelectionCancel", "''" )
      + "  bridge.call('c', 'takePicture', {sourceType: 'camera'});\n"
      + "}" );
    ShadowActivity shadow = shadowOf( activity );
    // The first takePicture starts an activity for a result; its action is checked at the end.
    Intent request = shadow.getNextStartedActivityForResult().intent;
    Bitmap picture = Bitmap.createBitmap( 4, 4, Bitmap.Config.ARGB_8888 );
    shadow.receiveResult( request, Activity.RESULT_OK, new Intent().putExtra( "data", picture ) );
    activity.getMessageSender().evaluateScript( "bridge.call('c', 'takePicture', {sourceType: 'camera'})" );
    // The second takePicture gets a cancelled result with no data, which fires
    // ImageSelectionCancel.
    shadow.receiveResult( shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null );

    assertEquals( MediaStore.ACTION_IMAGE_CAPTURE, request.getAction() );
    assertEquals( Arrays.asList( "LOG ImageSelection 0", "LOG ImageSelectionCancel " ), activity.log );
  }

  @Test
  public void launcherOpensUrlInAnotherApp() {
    TestActivity activity = AppTestSupport.start( "function main() {\n"
      + "  bridge.create('l', 'tabris.AppLauncher', {});\n"
      + "  bridge.call('l', 'open', {url: 'geo:52.5,13.25'});\n"
      + "}" );
    // The launcher starts a plain activity, not one for a result.
    Intent intent = shadowOf( activity ).getNextStartedActivity();

    assertEquals( Intent.ACTION_VIEW, intent.getAction() );
    assertEquals( Uri.parse( "geo:52.5,13.25" ), intent.getData() );
  }

  @Test
  public void managerTellsWhetherAppIsInstalled() {
    PackageInfo mail = new PackageInfo();
    mail.packageName = "com.example.mail";
    // Only com.example.mail is installed, so the two checks give "true false".
    shadowOf( RuntimeEnvironment.getApplication().getPackageManager() ).installPackage( mail );
    TestActivity activity = AppTestSupport.start( "function main() {\n"
      + "  bridge.create('m', 'tabris.AppManager', {});\n"
      + "  console.log(bridge.call('m', 'isInstalled', {id: 'com.example.mail'}) + ' '\n"
      + "    + bridge.call('m', 'isInstalled', {id: 'com.example.none'}));\n"
      + "}" );

    assertEquals( Arrays.asList( "LOG true false" ), activity.log );
  }

  @Test
  public void xCallbackCallsAppAndHearsAnswer() {
    TestActivity activity = AppTestSupport.start( "function main() {\n"
      + "  bridge.create('x', 'tabris.XCallback', {targetScheme: 'mail', targetAction: 'compose',\n"
      + "    actionParameters: {to: 'a'}, xSource: 'tcl'});\n"
      + logEvent( "x", "Success", "p.parameters.answer" )
      + "  bridge.call('x', 'call', {});\n"
      + "  bridge.call('x', 'call', {});\n"
      + "}" );
    ShadowActivity shadow = shadowOf( activity );
    Intent request = shadow.getNextStartedActivityForResult().intent;
    // The answer uses the xSource scheme 'tcl' and a success path; its query answer=42 arrives as
    // p.parameters.answer.
    Intent answer = new Intent().setData( Uri.parse( "tcl://x-callback-url/success?answer=42" ) );
    shadow.receiveResult( request, Activity.RESULT_OK, answer );

    // The request URL is built from targetScheme, targetAction, the actionParameters and x-source.
    assertEquals( "mail://x-callback-url/compose?to=a&x-source=tcl", request.getDataString() );
    assertEquals( Arrays.asList( "LOG Success 42" ), activity.log );
  }

}
