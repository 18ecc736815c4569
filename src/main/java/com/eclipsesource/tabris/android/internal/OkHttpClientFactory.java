/*
 * Returns a new OkHttpClient with default settings on every call, so callers that want one shared
 * client must keep it.
 */
package com.eclipsesource.tabris.android.internal;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

/**
 * Creates the OkHttpClient that the HTTP requests of a session share.
 */
public class OkHttpClientFactory {

  public static OkHttpClient create( Context context ) {
    return new OkHttpClient();
  }

}
