/*
 * One method: the caller gets back the expression's value or the error text.
 */
package com.eclipsesource.tabris.android.debug;

/**
 * Evaluates an expression in the running app and returns its result or error message.
 */
public interface IJavaScriptEvaluator {

  Object evaluate( String expression );

}
