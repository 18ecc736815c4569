/*
 * Sends a local file to the Android print framework and reports the outcome as events on the
 * Printer's remote object. print wraps the file in a FileDocumentAdapter and starts a PrintManager
 * job. The framework then calls onLayout, onWrite and onFinish on the adapter, and onFinish sends
 * the result that onWrite recorded. notify always reports through the Printer registered in the
 * object registry, so static callers such as PrintFromUrlAsyncTask need no instance. copy is
 * shared with that task and closes both streams.
 */
package com.eclipsesource.tabris.android.internal.toolkit.nativeaccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.google.common.io.ByteStreams;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Prints a file URL through the PrintManager: an image on one page with the scale mode, anything
 * else (a PDF) as it is. The printer's remote object hears "Success", "Error" (with
 * "message") or "Cancel", each with the "jobName".
 */
public class Printer {

  private final TabrisActivity activity;

  public Printer( TabrisActivity activity ) {
    this.activity = activity;
  }

  public void print( String url,
                     String contentType,
                     String fileName,
                     String jobName,
                     PrintAttributes printAttributes,
                     int scaleMode )
  {
    String path = Uri.parse( url.trim() ).getPath();
    FileDocumentAdapter adapter = new FileDocumentAdapter( path, contentType, fileName, jobName, scaleMode );
    PrintManager printManager = ( PrintManager )activity.getSystemService( Context.PRINT_SERVICE );
    // A null job is taken to mean that printing is unavailable, and Error is sent at once.
    if( printManager.print( jobName, adapter, printAttributes ) == null ) {
      notifyError( activity, jobName, "Printing is not available on this device." );
    }
  }

  public static void notifyError( TabrisActivity activity, String jobName, String message ) {
    notify( activity, "Error", jobName, message );
  }

  private static void notify( TabrisActivity activity, String event, String jobName, String message ) {
    // The event goes to the remote object of the registered Printer, not to any particular
    // caller's instance.
    Printer printer = activity.getWidgetToolkit().getObjectRegistry().getObjectByType( Printer.class );
    RemoteObject remoteObject = activity.getRemoteObject( printer );
    Map<String, Object> properties = new HashMap<String, Object>();
    properties.put( "jobName", jobName );
    // Success and Cancel carry no "message"; an Error from an IOException without a message
    // carries none either.
    if( message != null ) {
      properties.put( "message", message );
    }
    remoteObject.notify( event, properties );
  }

  /**
   * Hands a PDF to the print system as it is and draws an image on one page, scaled to fit (scale
   * mode 1) or to fill (2) it. The job counts as cancelled until the file was written.
   */
  private class FileDocumentAdapter extends PrintDocumentAdapter {

    private final String path;
    private final String contentType;
    private final String fileName;
    private final String jobName;
    private final int scaleMode;
    private PrintAttributes attributes;
    /**
     * Stays "Cancel" unless onWrite ran, so a dialog dismissed before writing, or a cancelled
     * layout, is reported as Cancel by onFinish.
     */
    private String result = "Cancel";
    private String message;

    FileDocumentAdapter( String path, String contentType, String fileName, String jobName, int scaleMode ) {
      this.path = path;
      this.contentType = contentType;
      this.fileName = fileName;
      this.jobName = jobName;
      this.scaleMode = scaleMode;
    }

    @Override
    public void onLayout( PrintAttributes oldAttributes,
                          PrintAttributes newAttributes,
                          CancellationSignal cancellationSignal,
                          LayoutResultCallback callback,
                          Bundle extras )
    {
      // Stored before the cancel check because writeImage later reads the latest page size and
      // margins from it.
      attributes = newAttributes;
      if( cancellationSignal.isCanceled() ) {
        callback.onLayoutCancelled();
      } else {
        PrintDocumentInfo info = new PrintDocumentInfo.Builder( fileName )
          .setContentType( PrintDocumentInfo.CONTENT_TYPE_DOCUMENT )
          .build();
        // The layout is reported as changed every time, so the framework asks onWrite for fresh
        // output after each attribute change.
        callback.onLayoutFinished( info, true );
      }
    }

    @Override
    public void onWrite( PageRange[] pages,
                         ParcelFileDescriptor destination,
                         CancellationSignal cancellationSignal,
                         WriteResultCallback callback )
    {
      try {
        OutputStream out = new FileOutputStream( destination.getFileDescriptor() );
        // Types such as "image/png" become a new one-page PDF; any other type is copied byte for
        // byte and is expected to be printable already.
        if( contentType.startsWith( "image/" ) ) {
          writeImage( out );
        } else {
          copy( new FileInputStream( path ), out );
        }
        // Set before the callback so onFinish sends Success.
        result = "Success";
        callback.onWriteFinished( new PageRange[] { PageRange.ALL_PAGES } );
      } catch( IOException exception ) {
        // Only an IOException lands here; the Error and its message are kept for onFinish.
        result = "Error";
        message = exception.getMessage();
        callback.onWriteFailed( message );
      }
    }

    private void writeImage( OutputStream out ) throws IOException {
      Bitmap bitmap = BitmapFactory.decodeFile( path );
      PrintedPdfDocument document = new PrintedPdfDocument( activity, attributes );
      PdfDocument.Page page = document.startPage( 0 );
      // The content rect is the page minus the margins taken from attributes.
      RectF content = new RectF( page.getInfo().getContentRect() );
      float scaleX = content.width() / bitmap.getWidth();
      float scaleY = content.height() / bitmap.getHeight();
      // For content 500x700 and a 1000x1000 bitmap, scaleX is 0.5 and scaleY is 0.7. Fit (any mode
      // but 2) takes 0.5, giving 500x500 fully visible. Fill (2) takes 0.7, giving 700x700, which
      // clipRect then crops at the sides.
      float scale = scaleMode == 2 ? Math.max( scaleX, scaleY ) : Math.min( scaleX, scaleY );
      Matrix matrix = new Matrix();
      matrix.postScale( scale, scale );
      // Moves the scaled bitmap so that its centre lies on the centre of the content rect,
      // whichever scale was chosen.
      matrix.postTranslate( content.centerX() - bitmap.getWidth() * scale / 2,
                            content.centerY() - bitmap.getHeight() * scale / 2 );
      page.getCanvas().clipRect( content );
      page.getCanvas().drawBitmap( bitmap, matrix, null );
      document.finishPage( page );
      // The document and the stream are closed even when writeTo fails.
      try {
        document.writeTo( out );
      } finally {
        document.close();
        out.close();
      }
    }

    @Override
    public void onFinish() {
      // The framework calls this once, at the end of the job, so exactly one event is sent per
      // adapter.
      Printer.notify( activity, result, jobName, message );
    }
  }

  /**
   * Takes ownership of both streams and closes them even when copying throws.
   */
  static void copy( InputStream in, OutputStream out ) throws IOException {
    try {
      ByteStreams.copy( in, out );
    } finally {
      in.close();
      out.close();
    }
  }

}
