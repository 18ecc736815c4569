package com.eclipsesource.tabris.android.internal.javascript;

import com.eclipsesource.tabris.android.internal.toolkit.IAbsoluteUriBuilder;

/**
 * <p>
 * A javascript bridge. <br />
 * Implementors of this interface provide the possibility to execute code in a
 * javascript environment and therefore notify the environment of incoming
 * events and receive outgoing operations from the java environment.
 * </p>
 */
public interface IJavaScriptBridge {

  /**
   * During boot, init is called first, then evaluateScript once per app file, then start.
   */
  void init(IAbsoluteUriBuilder uriBuilder, Console console);
  
  void start();
  
  Object evaluateScript(String code);

  /**
   * The returned flag becomes the result of JavaScriptMessageSender.send().
   */
  boolean notifyEvent(String target, String eventType, Object param);

  void shutDown();
  
}
