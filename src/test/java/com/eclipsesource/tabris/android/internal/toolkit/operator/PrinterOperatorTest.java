/*
 * Checks that the script's Printer prints a local file and a downloaded URL and reports an error
 * when a download fails. PrintSystem shadows PrintManager.print: it runs the adapter's write and
 * finish immediately into a temp PDF and records "name: content" in a static list. A local HTTP
 * server serves "/doc.pdf" and answers 404 for anything else. The test waits for three log lines
 * and compares the sorted log and the printed list.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import static org.junit.Assert.assertEquals;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
@Config( shadows = PrinterOperatorTest.PrintSystem.class )
public class PrinterOperatorTest {

  /**
   * The host has no print service: this one prints each document at once into a string.
   */
  @Implements( PrintManager.class )
  public static class PrintSystem {

    /**
     * The list is static and never cleared; entries keep the order in which print was called.
     */
    static final List<String> printed = new ArrayList<String>();

    @Implementation
    protected PrintJob print( String name, PrintDocumentAdapter adapter, PrintAttributes attributes ) throws Exception {
      File file = File.createTempFile( "printed", ".pdf" );
      ParcelFileDescriptor destination = ParcelFileDescriptor.open( file, ParcelFileDescriptor.MODE_WRITE_ONLY );
      // onLayout is never called; the callback overrides nothing, so the write result is ignored.
      adapter.onWrite( new PageRange[] { PageRange.ALL_PAGES }, destination, new CancellationSignal(),
                       new PrintDocumentAdapter.WriteResultCallback() {} );
      adapter.onFinish();
      printed.add( name + ": " + new String( Files.readAllBytes( file.toPath() ) ) );
      // PrintJob has no public constructor, so one is built by reflection from an empty
      // PrintJobInfo and a null manager.
      Constructor<PrintJob> job = PrintJob.class.getDeclaredConstructor( PrintJobInfo.class, PrintManager.class );
      job.setAccessible( true );
      return job.newInstance( new PrintJobInfo(), null );
    }
  }

  @Test
  public void scriptPrintsFileAndUrl() throws Exception {
    HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
    server.createContext( "/", exchange -> {
      boolean found = exchange.getRequestURI().getPath().equals( "/doc.pdf" );
      exchange.getResponseHeaders().add( "Content-Type", "application/pdf" );
      // 8 is the byte length of "%PDF-url"; -1 sends the 404 with no body.
      exchange.sendResponseHeaders( found ? 200 : 404, found ? 8 : -1 );
      OutputStream body = exchange.getResponseBody();
      body.write( found ? "%PDF-url".getBytes() : new byte[ 0 ] );
      body.close();
    } );
    server.start();
    String url = "http://127.0.0.1:" + server.getAddress().getPort();
    File file = File.createTempFile( "doc", ".pdf" );
    Files.write( file.toPath(), "%PDF-file".getBytes() );
    TestActivity activity = AppTestSupport.start( "function main() {\n"
      + "  ['Success', 'Error', 'Cancel'].forEach(function(event) {\n"
      + "    on('tabris.Printer', event, function(p) { console.log(event + ' ' + p.jobName + (p.message ? ' ' + p.message : '')); });\n"
      + "  });\n"
      + "  bridge.call('tabris.Printer', 'print', {url: 'file://" + file.getAbsolutePath() + "', contentType: 'application/pdf', jobName: 'file'});\n"
      + "  bridge.call('tabris.Printer', 'print', {url: '" + url + "/doc.pdf', jobName: 'url'});\n"
      + "  bridge.call('tabris.Printer', 'print', {url: '" + url + "/none.pdf', jobName: 'none'});\n"
      + "}" );
    // Three is one event for each print call.
    AppTestSupport.awaitLog( activity, 3 );
    server.stop( 0 );

    List<String> log = new ArrayList<String>( activity.log );
    Collections.sort( log );
    assertEquals( Arrays.asList( "LOG Error none Could not download " + url + "/none.pdf: 404",
                                 "LOG Success file", "LOG Success url" ), log );
    // This list is not sorted, so the local file must reach the print system before the downloaded
    // URL.
    assertEquals( Arrays.asList( "file: %PDF-file", "url: %PDF-url" ), PrintSystem.printed );
  }

}
