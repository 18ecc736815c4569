package com.eclipsesource.tabris.android;

/**
 * Handed to an external operator that has a constructor taking (Activity, TabrisContext).
 */
public interface TabrisContext {

}
