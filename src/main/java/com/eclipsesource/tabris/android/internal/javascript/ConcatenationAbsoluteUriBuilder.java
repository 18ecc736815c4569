/*
 * Turns an app-relative path into a URI in a fixed order of precedence: app data roots checked on
 * disk, then asset roots checked by opening the asset, then the base URI. Existence is tested on
 * every build, so a file added to a root later is found by later lookups.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import android.content.res.AssetManager;
import android.net.Uri;

import com.eclipsesource.tabris.android.internal.toolkit.IAbsoluteUriBuilder;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Resolves a relative path by concatenation: a patch root that holds the file wins, then an
 * asset root that holds it, else the path is appended to the app's base URI. Absolute URIs are
 * returned as they are.
 */
public class ConcatenationAbsoluteUriBuilder implements IAbsoluteUriBuilder {

  private final AssetManager assetManager;
  private final Uri baseUri;
  private final List<Uri> assetRootUris;
  private final List<Uri> appDataRootUris;

  public ConcatenationAbsoluteUriBuilder( AssetManager assetManager,
                                          Uri baseUri,
                                          List<Uri> assetRootUris,
                                          List<Uri> appDataRootUris )
  {
    this.assetManager = ParamCheck.notNull( assetManager, AssetManager.class );
    this.baseUri = ParamCheck.notNull( baseUri, "base uri" );
    this.assetRootUris = ParamCheck.notNull( assetRootUris, "asset root uris" );
    this.appDataRootUris = ParamCheck.notNull( appDataRootUris, "app data root uris" );
  }

  @Override
  public Uri build( String path ) {
    ParamCheck.notNull( path, "path" );
    // An absolute URI, one with a scheme such as http or file, comes back unchanged and skips
    // every root.
    Uri uri = Uri.parse( path );
    if( uri.isAbsolute() ) {
      return uri;
    }
    // Only one leading ./ is stripped; ../ segments and a leading slash are kept and concatenated
    // as they stand.
    String relativePath = path.startsWith( "./" ) ? path.substring( 2 ) : path;
    for( Uri root : appDataRootUris ) {
      File file = new File( root.getPath(), relativePath );
      if( file.exists() ) {
        return Uri.fromFile( file );
      }
    }
    for( Uri root : assetRootUris ) {
      // The root's full string is used as the asset path, so asset roots work as plain folder
      // names, e.g. js with lib/a.js gives js/lib/a.js.
      String assetPath = concat( root.toString(), relativePath );
      if( assetExists( assetPath ) ) {
        return Uri.parse( JavaScriptApp.ASSET_URI + assetPath );
      }
    }
    return Uri.parse( concat( baseUri.toString(), relativePath ) );
  }

  private boolean assetExists( String assetPath ) {
    try {
      // Opening is the existence test; the stream is closed at once, and any IOException counts as
      // absent.
      assetManager.open( assetPath ).close();
      return true;
    } catch( IOException exception ) {
      return false;
    }
  }

  private static String concat( String root, String path ) {
    // A slash is added only when the root lacks one, so js and js/ both give js/a.js.
    return root.endsWith( "/" ) ? root + path : root + "/" + path;
  }

}
