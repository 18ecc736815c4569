/*
 * Builds the boot strategy that starts a Tabris activity from a JavaScript app passed in the
 * launching intent. The factory reads that app from the intent extra "javaScriptApp", creates a
 * patch manager for the activity's patch directory, and derives a URI builder that combines the
 * app's base URI, its asset roots and the patch roots of the current app. A console and a V8
 * JavaScript bridge are created next to it, and all parts go into one JavaScriptBootStrategy.
 * create() fails fast with a RuntimeException when the extra is absent.
 */
package com.eclipsesource.tabris.android.internal;

import android.content.res.AssetManager;
import android.net.Uri;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.javascript.ConcatenationAbsoluteUriBuilder;
import com.eclipsesource.tabris.android.internal.javascript.Console;
import com.eclipsesource.tabris.android.internal.javascript.IJavaScriptBridge;
import com.eclipsesource.tabris.android.internal.javascript.JavaScriptApp;
import com.eclipsesource.tabris.android.internal.javascript.JavaScriptBootStrategy;
import com.eclipsesource.tabris.android.internal.javascript.PatchManager;
import com.eclipsesource.tabris.android.internal.javascript.V8JavaScriptBridge;
import com.eclipsesource.tabris.android.internal.toolkit.IAbsoluteUriBuilder;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.List;

public class BootStrategyFactory {

  public static final int DEFAULT_NETWORK_NUMBER_OF_RETRIES = 3;

  private final TabrisActivity activity;

  public BootStrategyFactory( TabrisActivity activity ) {
    ParamCheck.notNull( activity, TabrisActivity.class );
    this.activity = activity;
  }

  public IBootStrategy create() {
    if( !activity.getIntentOfCreate().hasExtra( "javaScriptApp" ) ) {
      throw new RuntimeException( "The intent extra \"javaScriptApp' is required!" );
    }
    return createJavaScriptBootStrategy();
  }

  /**
   * The patch manager is created first because both the URI builder and the boot strategy need the
   * same instance.
   */
  private IBootStrategy createJavaScriptBootStrategy() {
    JavaScriptApp javaScriptApp = activity.getIntentOfCreate().getParcelableExtra( "javaScriptApp" );
    PatchManager patchManager = new PatchManager( activity, PatchManager.getPatchDir( activity ) );
    IAbsoluteUriBuilder uriBuilder = createUriBuilder( activity, javaScriptApp, patchManager );
    Console console = new Console( activity );
    IJavaScriptBridge javaScriptBridge = instantiateJavaScriptBridge();
    return new JavaScriptBootStrategy( activity, javaScriptApp, javaScriptBridge, console, patchManager, uriBuilder );
  }

  /**
   * Package-private rather than private so the bridge can be replaced, for example by a subclass,
   * without changing the rest of the assembly.
   */
  IJavaScriptBridge instantiateJavaScriptBridge() {
    return new V8JavaScriptBridge( activity );
  }

  /**
   * Relative paths resolve against the base URI, looking in the bundled asset roots and in the
   * patch roots stored in app data.
   */
  private IAbsoluteUriBuilder createUriBuilder( TabrisActivity activity, JavaScriptApp javaScriptApp, PatchManager patchManager ) {
    AssetManager assetManager = activity.getAssets();
    Uri baseUri = Uri.parse( javaScriptApp.getBaseUri() );
    List<Uri> assetRootUris = javaScriptApp.getLocalResourceRootUris();
    List<Uri> appDataRootUris = patchManager.getPatchRootUrisForCurrentApp();
    return new ConcatenationAbsoluteUriBuilder( assetManager, baseUri, assetRootUris, appDataRootUris );
  }

}
