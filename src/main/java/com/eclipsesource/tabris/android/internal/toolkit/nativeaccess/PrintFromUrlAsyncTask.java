package com.eclipsesource.tabris.android.internal.toolkit.nativeaccess;

import android.os.AsyncTask;
import android.print.PrintAttributes;

import com.eclipsesource.tabris.android.TabrisActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file of the app's cache and prints that file with the content type the
 * server named. A failed download is reported as the job's error.
 */
public class PrintFromUrlAsyncTask extends AsyncTask<String, Void, String> {

  private final TabrisActivity activity;
  private final Printer printer;
  private final String jobName;
  private final PrintAttributes printAttributes;
  private final String fileName;
  private final int scaleMode;
  private final File file;
  /**
   * Set only on the two paths where doInBackground returns null, so onPostExecute reads it exactly
   * when it reports an error.
   */
  private String errorMessage;

  public PrintFromUrlAsyncTask( TabrisActivity activity,
                                Printer printer,
                                String jobName,
                                PrintAttributes printAttributes,
                                String fileName,
                                int scaleMode )
  {
    this.activity = activity;
    this.printer = printer;
    this.jobName = jobName;
    this.printAttributes = printAttributes;
    this.fileName = fileName;
    this.scaleMode = scaleMode;
    // The same file is written by doInBackground and printed by onPostExecute; a second task with
    // the same fileName overwrites it.
    this.file = new File( activity.getCacheDir(), fileName );
  }

  /**
   * Returns the content type, or null when the download failed.
   */
  @Override
  protected String doInBackground( String... urls ) {
    try {
      // Only the first argument passed to execute is downloaded; any others are ignored.
      HttpURLConnection connection = ( HttpURLConnection )new URL( urls[ 0 ] ).openConnection();
      try {
        // Every status other than 200 counts as a failure, redirects and 204 included; a 404 gives
        // the message "Could not download <url>: 404".
        if( connection.getResponseCode() != HttpURLConnection.HTTP_OK ) {
          errorMessage = "Could not download " + urls[ 0 ] + ": " + connection.getResponseCode();
          return null;
        }
        // Printer.copy closes both streams after copying, so the FileOutputStream opened here
        // needs no separate close.
        Printer.copy( connection.getInputStream(), new FileOutputStream( file ) );
        String contentType = connection.getContentType();
        // Without a Content-Type header the file is treated as a PDF, so Printer copies it
        // unchanged instead of decoding it as an image.
        return contentType == null ? "application/pdf" : contentType;
      } finally {
        // Runs after both the success and the non-200 return.
        connection.disconnect();
      }
    } catch( Exception exception ) {
      // Catches malformed URLs and I/O failures alike; an exception without a message yields "...:
      // null".
      errorMessage = "Could not download " + urls[ 0 ] + ": " + exception.getMessage();
      return null;
    }
  }

  @Override
  protected void onPostExecute( String contentType ) {
    if( contentType == null ) {
      Printer.notifyError( activity, jobName, errorMessage );
    } else {
      // Printer.print turns this URL back into the absolute path with Uri.getPath.
      printer.print( "file://" + file.getAbsolutePath(), contentType, fileName, jobName, printAttributes, scaleMode );
    }
  }

}
