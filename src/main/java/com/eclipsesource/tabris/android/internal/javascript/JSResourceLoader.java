/*
 * Resolves the path through the URI builder, then opens the resulting URI according to its scheme
 * and reads the whole content as UTF-8 text.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import android.content.Context;
import android.net.Uri;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAbsoluteUriBuilder;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads the source of an app file: from the assets, a file or a URL, as the path resolves.
 */
public class JSResourceLoader {

  private static final String ASSET_PREFIX = "/android_asset/";

  private final TabrisActivity activity;
  private final IAbsoluteUriBuilder uriBuilder;

  public JSResourceLoader( TabrisActivity activity, IAbsoluteUriBuilder uriBuilder ) {
    this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
    this.uriBuilder = ParamCheck.notNull( uriBuilder, IAbsoluteUriBuilder.class );
  }

  /**
   * Returns null when the file can't be read.
   */
  public String load( String path ) {
    Uri uri = uriBuilder.build( path );
    try {
      // JavaScriptApp.read closes the stream whether reading succeeds or fails.
      return JavaScriptApp.read( open( activity, uri ) );
    } catch( IOException exception ) {
      // Missing files, unreadable assets and failed downloads all end up as null, and the
      // exception is dropped.
      return null;
    }
  }

  /**
   * Opens an asset URI (file:///android_asset/...), a file URI or a URL.
   */
  public static InputStream open( Context context, Uri uri ) throws IOException {
    InputStream stream;
    if( "file".equals( uri.getScheme() ) && uri.getPath().startsWith( ASSET_PREFIX ) ) {
      stream = context.getAssets().open( uri.getPath().substring( ASSET_PREFIX.length() ) );
    } else if( "file".equals( uri.getScheme() ) ) {
      stream = new FileInputStream( uri.getPath() );
    } else {
      // Other schemes such as http go through java.net.URL, which throws MalformedURLException,
      // itself an IOException, for a scheme it does not know.
      stream = new URL( uri.toString() ).openStream();
    }
    return stream;
  }

}
