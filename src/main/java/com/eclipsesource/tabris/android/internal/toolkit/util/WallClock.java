/*
 * getCurrentTime reads System.currentTimeMillis; a subclass can override it to return fixed times.
 */
package com.eclipsesource.tabris.android.internal.toolkit.util;

/**
 * The current time in milliseconds; a seam for tests.
 */
public class WallClock {

  public long getCurrentTime() {
    return System.currentTimeMillis();
  }

}
