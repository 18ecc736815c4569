/*
 * Keeps the JavaScript runtime running in a loop. onCreate starts TabrisActivity for a result.
 * onActivityResult then either starts it again with a newly built app or finishes this activity,
 * which stays beneath the app while it runs.
 */
package com.tornetra.tcl.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.javascript.JavaScriptApp;

import java.io.IOException;

/**
 * The launcher: runs the bundled JavaScript app in a TabrisActivity, starts it again when it asks
 * for a reload (result 3 with a "url"), and closes when it returns otherwise. A "devMode" extra is
 * handed on.
 */
public class MainActivity extends Activity {

  /**
   * Matches the result code that the developer console's restart action sets, as
   * DeveloperConsoleTest checks.
   */
  private static final int RESULT_RESTART = 3;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    startApp();
  }

  private void startApp() {
    Intent intent = new Intent( this, TabrisActivity.class );
    try {
      // The app is built from the assets again on each start, including each restart.
      intent.putExtra( "javaScriptApp", JavaScriptApp.fromAssets( getAssets(),
                                                                  BuildConfig.JS_APP,
                                                                  BuildConfig.LOCAL_RESOURCE_ROOT_URIS ) );
    } catch( IOException exception ) {
      // An unreadable bundle leaves nothing to run, so the failure is rethrown unchecked and ends
      // onCreate.
      throw new IllegalStateException( "Could not read the app " + BuildConfig.JS_APP, exception );
    }
    // The flag is read from this activity's own launch intent, so it carries over to every
    // restart.
    intent.putExtra( "devMode", getIntent().getBooleanExtra( "devMode", false ) );
    startActivityForResult( intent, 0 );
  }

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
    // The url is never read; its presence only confirms a restart request. Any other result, such
    // as a cancelled one, finishes the launcher.
    if( resultCode == RESULT_RESTART && data != null && data.hasExtra( "url" ) ) {
      startApp();
    } else {
      finish();
    }
  }

}
