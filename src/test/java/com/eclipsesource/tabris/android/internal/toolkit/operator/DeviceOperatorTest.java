/*
 * Checks what a script reads from tabris.Device and how those values follow orientation and
 * network changes. The Config qualifiers fix locale, screen size, orientation and density, so the
 * first read is predictable. The test changes the qualifiers to landscape and sets Wi-Fi as the
 * active network, then repeats the same READ script. It expects an orientationchange event and new
 * property values.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith( RobolectricTestRunner.class )
@Config( qualifiers = "en-rUS-w360dp-h640dp-port-xhdpi" )
public class DeviceOperatorTest {

  /**
   * READ logs nine device properties in a fixed order, joined by spaces, so one log line captures
   * the whole state.
   */
  private static final String READ = "console.log(['model', 'platform', 'version', 'language', 'screenWidth',"
    + " 'screenHeight', 'scaleFactor', 'orientation', 'connectionType']"
    + ".map(function(p) { return bridge.get('tabris.Device', p); }).join(' '))";

  @Test
  public void scriptReadsDeviceAndFollowsChanges() {
    TestActivity activity = AppTestSupport.start( "function main() {\n"
      + "  on('tabris.Device', 'orientationchange', function(p) { console.log('orientationchange ' + p.orientation); });\n"
      + READ + ";\n}" );
    // Adding "+land" switches the resources to landscape; passing the new configuration to the
    // activity is what makes the script see orientationchange.
    RuntimeEnvironment.setQualifiers( "+land" );
    activity.onConfigurationChanged( activity.getResources().getConfiguration() );
    ConnectivityManager manager = ( ConnectivityManager )activity.getSystemService( Context.CONNECTIVITY_SERVICE );
    // Making Wi-Fi the active network and sending the connectivity broadcast updates
    // connectionType; idle() lets the broadcast be handled before the second read.
    shadowOf( manager ).setActiveNetworkInfo( ShadowNetworkInfo.newInstance( NetworkInfo.DetailedState.CONNECTED,
                                                                             ConnectivityManager.TYPE_WIFI, 0, true,
                                                                             NetworkInfo.State.CONNECTED ) );
    activity.sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION ) );
    AppTestSupport.idle();
    activity.getMessageSender().evaluateScript( READ );

    // The first read uses the 360x640 dp portrait configuration, with scaleFactor 2 from xhdpi and
    // connection type CELLULAR. After the changes, width and height swap, the orientation turns
    // landscape and the type becomes WIFI.
    assertEquals( Arrays.asList( "LOG robolectric Android 35 en-US 360 640 2 portrait-primary CELLULAR",
                                 "LOG orientationchange landscape-primary",
                                 "LOG robolectric Android 35 en-US 640 360 2 landscape-primary WIFI" ),
                  activity.log );
  }

}
