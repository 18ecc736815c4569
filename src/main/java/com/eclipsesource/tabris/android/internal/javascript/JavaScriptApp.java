/*
 * Carries an app between activities as a Parcelable: a base URI, resource root URIs, and an
 * ordered map from script path to source. fromAssets builds one from a package.json in the assets.
 * writeToParcel and CREATOR must use the same field order: string, typed Uri list, count, then key
 * and value pairs.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.io.ByteStreams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JavaScript app to run: its base URI, the asset folders that hold its files, and the scripts
 * to evaluate at start, in order, keyed by path. Travels in the intent that starts the activity.
 */
public class JavaScriptApp implements Parcelable {

  static final String ASSET_URI = "file:///android_asset/";

  private final String baseUri;
  private final List<Uri> localResourceRootUris;
  /**
   * The insertion order is the order scripts are written to the parcel, and CREATOR rebuilds a
   * LinkedHashMap so that order survives the trip.
   */
  private final Map<String, String> files;

  public JavaScriptApp( String baseUri, List<Uri> localResourceRootUris, Map<String, String> files ) {
    this.baseUri = baseUri;
    this.localResourceRootUris = localResourceRootUris;
    this.files = files;
  }

  /**
   * Reads the app from the assets: the package.json at the given path names the "main" script,
   * which is the one file to evaluate. The roots are asset folders, separated by commas.
   */
  public static JavaScriptApp fromAssets( AssetManager assets, String packageJsonPath, String rootUris )
    throws IOException
  {
    // Keeps everything up to and including the last slash, e.g. app/package.json gives app/; a
    // path without any slash gives an empty folder.
    String folder = packageJsonPath.substring( 0, packageJsonPath.lastIndexOf( '/' ) + 1 );
    String main;
    try {
      // A malformed package.json or a missing main key becomes an IOException, so callers handle a
      // single failure type.
      main = new JSONObject( read( assets.open( packageJsonPath ) ) ).getString( "main" );
    } catch( JSONException exception ) {
      throw new IOException( "No main script in " + packageJsonPath, exception );
    }
    Map<String, String> files = new LinkedHashMap<String, String>();
    // The main path is read relative to the package.json folder but stored as given, e.g. key
    // main.js holding the source of app/main.js.
    files.put( main, read( assets.open( folder + main ) ) );
    List<Uri> roots = new ArrayList<Uri>();
    // Whitespace around each comma is trimmed, e.g. "js, lib" gives the roots js and lib.
    for( String root : rootUris.split( "," ) ) {
      roots.add( Uri.parse( root.trim() ) );
    }
    return new JavaScriptApp( ASSET_URI + folder, roots, files );
  }

  static String read( InputStream stream ) throws IOException {
    // try-with-resources closes the caller's stream even when reading throws.
    try( InputStream in = stream ) {
      return new String( ByteStreams.toByteArray( in ), "UTF-8" );
    }
  }

  public String getBaseUri() {
    return baseUri;
  }

  public List<Uri> getLocalResourceRootUris() {
    return localResourceRootUris;
  }

  public Map<String, String> getFiles() {
    return files;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel( Parcel parcel, int flags ) {
    parcel.writeString( baseUri );
    parcel.writeTypedList( localResourceRootUris );
    // The count lets createFromParcel know how many key and value pairs follow.
    parcel.writeInt( files.size() );
    for( Map.Entry<String, String> file : files.entrySet() ) {
      parcel.writeString( file.getKey() );
      parcel.writeString( file.getValue() );
    }
  }

  public static final Creator<JavaScriptApp> CREATOR = new Creator<JavaScriptApp>() {

    @Override
    public JavaScriptApp createFromParcel( Parcel parcel ) {
      String baseUri = parcel.readString();
      // A null list written by writeTypedList comes back as null.
      List<Uri> roots = parcel.createTypedArrayList( Uri.CREATOR );
      Map<String, String> files = new LinkedHashMap<String, String>();
      // Reads exactly count pairs; Java evaluates the arguments left to right, so the key is read
      // before the value, matching the write order.
      for( int count = parcel.readInt(); count > 0; count-- ) {
        files.put( parcel.readString(), parcel.readString() );
      }
      return new JavaScriptApp( baseUri, roots, files );
    }

    @Override
    public JavaScriptApp[] newArray( int size ) {
      return new JavaScriptApp[ size ];
    }
  };

}
