/*
 * Sets up the WebView once in its constructor: JavaScript on and a default WebViewClient.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that shows its pages itself, links included.
 */
public class Browser extends WebView {

  public Browser( Context context ) {
    super( context );
    getSettings().setJavaScriptEnabled( true );
    setWebViewClient( new WebViewClient() );
  }
}
