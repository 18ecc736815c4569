/*
 * Checks that script-created HttpRequest objects fetch a URL from a local HTTP server and a
 * packaged asset, and that an aborted request reports only its abort. The server answers every
 * path with "hello", but holds "/slow" until a latch opens, so r3 is still pending when the script
 * aborts it. The test waits for six log lines, then opens the latch and stops the server. It sorts
 * the log before comparing because the three requests finish in no fixed order.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import static org.junit.Assert.assertEquals;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith( RobolectricTestRunner.class )
public class HttpRequestOperatorTest {

  @Test
  public void scriptFetchesUrlAndAssetAndAbortsRequest() throws Exception {
    // Blocks the /slow handler until the log has been collected; counting down before stop lets
    // that handler thread return.
    final CountDownLatch release = new CountDownLatch( 1 );
    // Port 0 lets the system choose a free port, which is read back when the URL is built.
    HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
    server.createContext( "/", exchange -> {
      if( exchange.getRequestURI().getPath().equals( "/slow" ) ) {
        try {
          release.await();
        } catch( InterruptedException ignored ) {
        }
      }
      // The length 5 is the byte count of "hello" written below.
      exchange.sendResponseHeaders( 200, 5 );
      OutputStream body = exchange.getResponseBody();
      body.write( "hello".getBytes() );
      body.close();
    } );
    // A pool of threads keeps the blocked /slow exchange from holding up the r1 exchange.
    server.setExecutor( Executors.newCachedThreadPool() );
    server.start();
    String url = "http://127.0.0.1:" + server.getAddress().getPort();
    // Responses starting with '{' are parsed as JSON and logged by their name field, so the asset
    // appears as "tcl-app".
    TestActivity activity = AppTestSupport.start( "function request(id, url) {\n"
      + "  bridge.create(id, 'tabris.HttpRequest', {});\n"
      + "  on(id, 'StateChange', function(p) {\n"
      + "    var text = p.response && p.response.charAt(0) == '{' ? JSON.parse(p.response).name : p.response;\n"
      + "    console.log(id + ' ' + p.state + (p.status ? ' ' + p.status + ' ' + p.statusText : '') + (text ? ' ' + text : ''));\n"
      + "  });\n"
      + "  bridge.call(id, 'send', {method: 'GET', url: url});\n"
      + "}\n"
      + "function main() {\n"
      + "  request('r1', '" + url + "/text');\n"
      + "  request('r2', 'file:///android_asset/www/package.json');\n"
      + "  request('r3', '" + url + "/slow');\n"
      + "  bridge.call('r3', 'abort', {});\n"
      + "}" );
    // Six is the size of the expected list below.
    AppTestSupport.awaitLog( activity, 6 );
    release.countDown();
    server.stop( 0 );

    List<String> log = new ArrayList<String>( activity.log );
    Collections.sort( log );
    assertEquals( Arrays.asList( "LOG r1 finished hello", "LOG r1 headers 200 OK", "LOG r1 loading",
                                 "LOG r2 finished tcl-app", "LOG r2 headers 200 OK", "LOG r3 aborted" ),
                  log );
  }

}
