/*
 * Lets debugging hooks be attached to an app: a JavaScript evaluator and console are set, OkHttp
 * traffic can be monitored, and loaded resources reported or state reset.
 */
package com.eclipsesource.tabris.android.debug;

import com.eclipsesource.tabris.android.internal.javascript.Console;
import com.squareup.okhttp.OkHttpClient;

public interface IDebugSupport {

  void setJavaScriptEvaluator(IJavaScriptEvaluator javaScriptEvaluator);

  void setConsole(Console console);

  void monitorOkHttpTraffic(OkHttpClient okHttpClient);

  void reset();

  void resourceLoaded(String requestId, String resource);

}
