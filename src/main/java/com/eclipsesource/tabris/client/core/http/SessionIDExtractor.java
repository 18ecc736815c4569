/*
 * Splits the query at '&' and returns the rest of the first parameter that starts with "cid=".
 */
package com.eclipsesource.tabris.client.core.http;

/**
 * Reads the session id from the "url" header that the server sends: the value of its "cid" query
 * parameter, e.g. "abc" for "http://host/app?cid=abc&x=1". Null when the URL has no such parameter.
 */
public class SessionIDExtractor {

  private static final String PARAMETER = "cid=";

  public String extract( String url ) {
    // A null url throws NullPointerException.
    int queryStart = url.indexOf( '?' );
    if( queryStart != -1 ) {
      for( String parameter : url.substring( queryStart + 1 ).split( "&" ) ) {
        if( parameter.startsWith( PARAMETER ) ) {
          // Returns the text as it stands, without URL decoding; "?cid=" gives an empty string,
          // and a fragment after the value stays attached.
          return parameter.substring( PARAMETER.length() );
        }
      }
    }
    return null;
  }

}
