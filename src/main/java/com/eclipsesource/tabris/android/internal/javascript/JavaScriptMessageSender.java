/*
 * Sends UI events to the JavaScript bridge. Only NotifyOperations are kept, one at a time, and
 * send() passes the pending one to the bridge; other operations, headers and sendSync are ignored.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import com.eclipsesource.tabris.client.core.IMessageSender;
import com.eclipsesource.tabris.client.core.operation.NotifyOperation;
import com.eclipsesource.tabris.client.core.operation.Operation;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.Map;

public class JavaScriptMessageSender implements IMessageSender {
  
  private final IJavaScriptBridge javaScriptBridge;
  private NotifyOperation notifyOperation; 

  JavaScriptMessageSender(IJavaScriptBridge javaScriptBridge) {
    this.javaScriptBridge = ParamCheck.notNull(javaScriptBridge, IJavaScriptBridge.class);
  }
  
  @Override
  public void appendOperation(Operation operation) {
    if(operation instanceof NotifyOperation) {
      // A later notify operation replaces an unsent earlier one, so only the last one before
      // send() is delivered.
      notifyOperation = (NotifyOperation) operation;
    }
  }

  @Override
  public boolean send() {
    boolean result;
    if(notifyOperation != null) {
      String target = notifyOperation.getTarget();
      String eventType = notifyOperation.getEventType();
      Map<String, Object> param = notifyOperation.getProperties().getAll();
      // Cleared before notifying, so the operation is not sent twice even if notifyEvent fails or
      // send() is called again while it runs. With nothing pending, send() returns false.
      notifyOperation = null;
      result = javaScriptBridge.notifyEvent(target, eventType, param);
    }
    else {
      result = false;
    }
    return result;
  }

  @Override
  public void shutdown() {
    javaScriptBridge.shutDown();
  }

  @Override
  public void evaluateScript(String code) {
    javaScriptBridge.evaluateScript(code);
  }

  @Override
  public void sendSync() {
  }

  @Override
  public void appendHeader(String key, Object value) {
  }

}
