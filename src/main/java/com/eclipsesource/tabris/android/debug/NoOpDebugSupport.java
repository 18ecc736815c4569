/*
 * Implements every debug hook as an empty method, so callers can always hold a debug-support
 * object and call it without null checks while no debugging takes place.
 */
package com.eclipsesource.tabris.android.debug;

import com.eclipsesource.tabris.android.internal.javascript.Console;
import com.squareup.okhttp.OkHttpClient;

public class NoOpDebugSupport implements IDebugSupport {

  @Override
  public void setJavaScriptEvaluator(IJavaScriptEvaluator javaScriptEvaluator) {
  }

  @Override
  public void setConsole(Console console) {
  }

  @Override
  public void monitorOkHttpTraffic(OkHttpClient okHttpClient) {
  }

  @Override
  public void reset() {
  }

  @Override
  public void resourceLoaded(String requestId, String resource) {
  }

}
