/*
 * Manages patches under one directory that holds a subfolder per app version code. downloadPatch
 * fetches a zip on a background thread and unpacks it into the current version's folder.
 * getPatchRootUrisForCurrentApp lists that folder once it exists, and deleteOutdatedPatches
 * removes the others. Install outcomes reach the listeners on the UI thread through runOnUiThread.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.eclipsesource.tabris.android.HttpUtil;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs patches: zip files whose entries replace files of the app. A patch is unpacked into a
 * folder of the patch dir named after the app's version code, so only patches for the running
 * version apply.
 */
public class PatchManager {

  public interface IPatchInstallListener {

    void patchInstalled( String successContent );

    void patchInstallFailed( String error );

  }

  private final Activity activity;
  private final File patchDir;
  /**
   * Each registered listener hears the outcome of every later install.
   */
  private final List<IPatchInstallListener> listeners = new ArrayList<IPatchInstallListener>();

  public PatchManager( Activity activity, File patchDir ) {
    this.activity = ParamCheck.notNull( activity, Activity.class );
    this.patchDir = ParamCheck.notNull( patchDir, File.class );
  }

  /**
   * A patches folder inside the app's private files directory.
   */
  public static File getPatchDir( Context context ) {
    return new File( context.getFilesDir(), "patches" );
  }

  public void addPatchInstallListener( IPatchInstallListener listener ) {
    listeners.add( listener );
  }

  public List<Uri> getPatchRootUrisForCurrentApp() {
    List<Uri> result = new ArrayList<Uri>();
    File currentDir = getCurrentPatchDir();
    // The list stays empty until a patch has created the folder and never holds more than one
    // root.
    if( currentDir.isDirectory() ) {
      result.add( Uri.fromFile( currentDir ) );
    }
    return result;
  }

  /**
   * Deletes the patches of every other app version.
   */
  public void deleteOutdatedPatches() {
    File currentDir = getCurrentPatchDir();
    // listFiles gives null when the patch dir does not exist, which leaves nothing to delete.
    File[] versionDirs = patchDir.listFiles();
    if( versionDirs != null ) {
      for( File versionDir : versionDirs ) {
        // Loose files at the top level are deleted too, not only the folders of other versions.
        if( !versionDir.equals( currentDir ) ) {
          delete( versionDir );
        }
      }
    }
  }

  /**
   * Children go first because File.delete fails on a directory that is not empty.
   */
  private static void delete( File file ) {
    File[] children = file.listFiles();
    if( children != null ) {
      for( File child : children ) {
        delete( child );
      }
    }
    file.delete();
  }

  /**
   * Downloads and unpacks the patch in the background; the listeners hear the outcome on the UI
   * thread, with the patch's URL on success.
   */
  public void downloadPatch( final String url ) {
    new Thread( new Runnable() {
      @Override
      public void run() {
        try {
          // Each call starts its own thread, which keeps the network and disk work off the UI
          // thread.
          unzip( new URL( url ).openStream(), getCurrentPatchDir() );
          notifyListeners( url, null );
        } catch( IOException exception ) {
          // Any IOException, including a rejected entry, becomes an error text; entries written
          // before the failure stay on disk.
          notifyListeners( null, "Could not install patch " + url + ": " + exception.getMessage() );
        }
      }
    } ).start();
  }

  private void unzip( InputStream stream, File targetDir ) throws IOException {
    try( ZipInputStream zip = new ZipInputStream( stream ) ) {
      for( ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry() ) {
        File file = new File( targetDir, entry.getName() );
        // Canonical paths resolve .. segments, so an entry such as ../x that would land outside
        // targetDir stops the install.
        if( !file.getCanonicalPath().startsWith( targetDir.getCanonicalPath() ) ) {
          throw new IOException( "Bad entry " + entry.getName() );
        }
        if( entry.isDirectory() ) {
          file.mkdirs();
        } else {
          // Parents are made for every file because an archive need not list folder entries before
          // the files inside them.
          file.getParentFile().mkdirs();
          try( OutputStream out = new FileOutputStream( file ) ) {
            // Copies only the current entry, since the ZipInputStream reports end of stream at
            // that entry's end.
            ByteStreams.copy( zip, out );
          }
        }
      }
    }
  }

  private void notifyListeners( final String successContent, final String error ) {
    // Both kinds of listener call run on the UI thread.
    activity.runOnUiThread( new Runnable() {
      @Override
      public void run() {
        for( IPatchInstallListener listener : listeners ) {
          // A null error means success, and successContent is then the patch's URL.
          if( error == null ) {
            listener.patchInstalled( successContent );
          } else {
            listener.patchInstallFailed( error );
          }
        }
      }
    } );
  }

  private File getCurrentPatchDir() {
    // Named after the installed package's versionCode, e.g. 12 gives patches/12.
    return new File( patchDir, String.valueOf( HttpUtil.getPackageInfo( activity ).versionCode ) );
  }

}
