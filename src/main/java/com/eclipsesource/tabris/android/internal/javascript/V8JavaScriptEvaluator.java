/*
 * Evaluates a JavaScript expression on the thread behind the given Handler and blocks the caller
 * until that finishes. evaluate posts an EvaluateScriptRunnable and waits on a latch with a count
 * of one; the runnable writes its outcome into a shared one-element array and counts the latch
 * down on every path. The outcome is the raw value, a stringified V8 value, or an error message.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import android.os.Handler;

import com.eclipsesource.tabris.android.debug.IJavaScriptEvaluator;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.eclipsesource.v8.V8ScriptException;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.CountDownLatch;

public class V8JavaScriptEvaluator implements IJavaScriptEvaluator {

  private final IJavaScriptBridge javaScriptBridge;

  private final Handler handler;

  public V8JavaScriptEvaluator( Handler handler, IJavaScriptBridge javaScriptBridge ) {
    this.javaScriptBridge = javaScriptBridge;
    this.handler = ParamCheck.notNull( handler, Handler.class );
  }

  @Override
  public Object evaluate( String expression ) {
    CountDownLatch latch = new CountDownLatch( 1 );
    // A one-element array lets the runnable hand its outcome back to the waiting thread.
    Object[] result = new Object[]{ null };
    handler.post( new EvaluateScriptRunnable( result, latch, expression ) );
    Object evaluationResult;
    try {
      // Must not be called on the handler's own thread, since the posted runnable could then never
      // run; an interrupt yields a failure message instead of a result.
      latch.await();
      evaluationResult = result[0];
    } catch( InterruptedException e ) {
      evaluationResult = "Script evaluation failed: " + e.getMessage();
    }
    return evaluationResult;
  }

  private class EvaluateScriptRunnable implements Runnable {

    private final Object[] result;
    private final CountDownLatch latch;
    private final String expression;

    public EvaluateScriptRunnable( Object[] result, CountDownLatch latch, String expression ) {
      this.result = result;
      this.latch = latch;
      this.expression = expression;
    }

    @Override
    public void run() {
      try {
        Object resultObject = evaluateScript();
        // Null either when evaluation failed, with result[0] already holding the message, or when
        // the script produced null.
        if (resultObject != null) {
          resultToString(resultObject);
        }
      } catch( Exception e ) {
        result[0] = e.getMessage();
      } finally {
        latch.countDown();
      }
    }

    private Object evaluateScript() {
      Object scriptResult = null;
      try {
        scriptResult = javaScriptBridge.evaluateScript( expression );
        // Triggers a flush after each successful evaluation.
        javaScriptBridge.evaluateScript( "tabris.trigger('flush')" );
      } catch( V8ScriptException e ) {
        result[0] = V8Util.createUncaughtExceptionMessage( e.getJSMessage() );
      } catch( Exception e ) {
        result[0] = V8Util.createUncaughtExceptionMessage( e.getMessage() );
      }
      return scriptResult;
    }

    private void resultToString( Object scriptResult ) {
      if (scriptResult instanceof V8Value) {
        // V8 values are turned into strings and their handles released, so the waiting thread
        // receives only a plain value.
        result[0] = V8Util.stringify((V8Value)scriptResult);
        ((V8Value)scriptResult).release();
      } else {
        result[0] = scriptResult;
      }
    }
  }
}
