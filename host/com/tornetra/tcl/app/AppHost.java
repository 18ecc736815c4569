/*
 * Runs the app end to end under Robolectric on a 360x640 dp mdpi screen with native graphics. It
 * builds the launcher activity, takes the intent the launcher started, points that intent at
 * HostActivity and builds it. HostActivity swaps in a debug support whose console listener echoes
 * the app's log lines to stdout. After one second of main-looper time, it walks the content view
 * tree and prints it, then draws the decor view into a PNG. When an app folder is given, readApp
 * replaces the intent's javaScriptApp extra with that folder's main script.
 */
package com.tornetra.tcl.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.debug.IDebugSupport;
import com.eclipsesource.tabris.android.debug.NoOpDebugSupport;
import com.eclipsesource.tabris.android.internal.javascript.Console;
import com.eclipsesource.tabris.android.internal.javascript.JavaScriptApp;
import com.eclipsesource.tabris.client.core.RemoteObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host that starts the app under Robolectric; not a test. It starts the launcher, follows it
 * into the app's activity, runs the main looper until the app is idle, prints what the app's
 * JavaScript logged and the widget tree, and writes a screenshot. Settings (system properties):
 * "app", a folder with another JavaScript app (package.json naming its main script); "devMode",
 * the launch extra; "screenshot", the PNG's path (default target/screenshot.png).
 */
@RunWith( RobolectricTestRunner.class )
@Config( qualifiers = "w360dp-h640dp-mdpi" )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class AppHost {

  public static class HostActivity extends TabrisActivity {

    /**
     * Only setConsole is overridden, to attach a listener that prints each level and message;
     * everything else is inherited from NoOpDebugSupport.
     */
    private final IDebugSupport debugSupport = new NoOpDebugSupport() {
      @Override
      public void setConsole( Console console ) {
        console.addConsoleListener( ( level, message ) -> System.out.println( "[console " + level + "] " + message ) );
      }
    };

    /**
     * Returning this field rather than the base class's instance is what puts the printing
     * listener on the console; TabrisActivity's onDestroy also calls reset on it.
     */
    @Override
    public IDebugSupport getDebugSupport() {
      return debugSupport;
    }
  }

  @Test
  public void start() throws Exception {
    Intent launch = new Intent( Intent.ACTION_MAIN );
    // Boolean.getBoolean is true only when the system property equals "true", ignoring case; an
    // absent property gives false.
    launch.putExtra( "devMode", Boolean.getBoolean( "devMode" ) );
    // setup() drives the launcher through create, start and resume before its started intent is
    // read.
    MainActivity launcher = Robolectric.buildActivity( MainActivity.class, launch ).setup().get();
    // Robolectric records the intent the launcher passed to startActivity without starting it;
    // null here, when nothing was started, would make the next line throw.
    Intent intent = shadowOf( launcher ).getNextStartedActivity();
    // The action, data and extras are kept; only the target component is replaced with
    // HostActivity.
    intent.setClass( launcher, HostActivity.class );
    // An empty default means no folder was given, and the launcher's own javaScriptApp extra stays
    // in place.
    String folder = System.getProperty( "app", "" );
    if( !folder.isEmpty() ) {
      intent.putExtra( "javaScriptApp", readApp( new File( folder ) ) );
    }
    TabrisActivity activity = Robolectric.buildActivity( HostActivity.class, intent ).setup().get();
    // Advances the paused main looper's clock by one second and runs every task due by then, so
    // startup work and layout finish before the tree is read.
    shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
    System.out.println( "[widgets]" );
    // Starting at the content frame rather than the decor view leaves the window's system decor
    // out of the printout.
    printTree( activity, activity.findViewById( android.R.id.content ), "" );
    writeScreenshot( activity.getWindow().getDecorView() );
  }

  private static JavaScriptApp readApp( File folder ) throws Exception {
    String main = new JSONObject( read( new File( folder, "package.json" ) ) ).getString( "main" );
    Map<String, String> files = new LinkedHashMap<String, String>();
    files.put( main, read( new File( folder, main ) ) );
    return new JavaScriptApp( Uri.fromFile( folder ).toString() + "/", new ArrayList<Uri>(), files );
  }

  private static String read( File file ) throws Exception {
    return new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 );
  }

  /**
   * Depth-first and two spaces deeper per level; each line holds the class name, #id when
   * registered, [left,top widthxheight] relative to the parent, and quoted text for TextViews,
   * e.g. TextView [16,8 100x20] "Hi".
   */
  private static void printTree( TabrisActivity activity, View view, String indent ) {
    // A GONE view and its whole subtree are skipped; INVISIBLE views still print.
    if( view.getVisibility() == View.GONE ) {
      return;
    }
    // Null for views not in the toolkit's object registry; such views print without an id.
    RemoteObject remoteObject = activity.getRemoteObject( view );
    StringBuilder line = new StringBuilder( indent ).append( view.getClass().getSimpleName() );
    if( remoteObject != null ) {
      line.append( " #" ).append( remoteObject.getId() );
    }
    line.append( " [" ).append( view.getLeft() ).append( "," ).append( view.getTop() ).append( " " )
      .append( view.getWidth() ).append( "x" ).append( view.getHeight() ).append( "]" );
    if( view instanceof TextView ) {
      line.append( " \"" ).append( ( ( TextView )view ).getText() ).append( "\"" );
    }
    System.out.println( line );
    if( view instanceof ViewGroup ) {
      ViewGroup group = ( ViewGroup )view;
      for( int i = 0; i < group.getChildCount(); i++ ) {
        printTree( activity, group.getChildAt( i ), indent + "  " );
      }
    }
  }

  private static void writeScreenshot( View root ) throws Exception {
    // Sized from the laid-out decor view, so 360x640 dp at mdpi density gives a 360x640 pixel
    // bitmap.
    Bitmap bitmap = Bitmap.createBitmap( root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888 );
    root.draw( new Canvas( bitmap ) );
    // Made absolute so that a bare name such as shot.png still has a parent for mkdirs and the
    // printed path is complete.
    File file = new File( System.getProperty( "screenshot", "target/screenshot.png" ) ).getAbsoluteFile();
    file.getParentFile().mkdirs();
    try( OutputStream out = new FileOutputStream( file ) ) {
      // PNG is lossless, so the quality value 100 has no effect.
      bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
    }
    System.out.println( "[screenshot] " + file );
  }

}
