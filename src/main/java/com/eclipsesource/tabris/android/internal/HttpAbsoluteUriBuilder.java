/*
 * Turns a path segment into an absolute URI on the transport's server, keeping the endpoint's
 * protocol, host and port and swapping the last path segment of its path.
 */
package com.eclipsesource.tabris.android.internal;

import android.net.Uri;

import com.eclipsesource.tabris.android.internal.toolkit.IAbsoluteUriBuilder;
import com.eclipsesource.tabris.client.core.transport.ITransport;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpAbsoluteUriBuilder implements IAbsoluteUriBuilder {

  private final ITransport transport;

  public HttpAbsoluteUriBuilder( ITransport transport ) {
    ParamCheck.notNull( transport, ITransport.class );
    this.transport = transport;
  }

  @Override
  public Uri build( String pathSegment ) {
    return createUri( pathSegment );
  }

  private Uri createUri( String pathSegment ) {
    URL endPoint = transport.getEndPoint();
    try {
      String path = createPath( endPoint.getPath(), pathSegment );
      URL url = new URL( endPoint.getProtocol(), endPoint.getHost(), endPoint.getPort(), path );
      return Uri.parse( url.toExternalForm() );
    } catch( MalformedURLException e ) {
      throw new IllegalStateException( "Can not create url from '" + endPoint + "' and " + pathSegment );
    }
  }

  /**
   * Drops the last segment of the endpoint path, where a trailing slash counts as closing a
   * segment. Examples: "/a/b/c" gives "/a/b/seg", "/a/b/" gives "/a/seg", "/app" gives "/seg", and
   * "" or "/" gives "/seg".
   */
  private String createPath( String path, String pathSegment ) {
    String prepend = "";
    int indexOfSlash = path.lastIndexOf( "/" );
    if( !path.equals( "/" ) && path.length() > 0 ) {
      if( path.endsWith( "/" ) ) {
        // For "/a/b/" indexOfSlash is 4, and the search from index 3 finds the slash at 2, so
        // prepend becomes "/a".
        prepend = path.substring( 0, path.lastIndexOf( "/", indexOfSlash - 1 ) );
      } else {
        prepend = path.substring( 0, indexOfSlash );
      }
    }
    return prepend + "/" + pathSegment;
  }

}
