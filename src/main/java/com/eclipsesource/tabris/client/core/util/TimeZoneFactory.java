/*
 * Wraps TimeZone.getDefault in an instance method that a subclass can override.
 */
package com.eclipsesource.tabris.client.core.util;

import java.util.TimeZone;

/**
 * Gives the device's time zone; a seam for tests.
 */
public class TimeZoneFactory {

  public TimeZone getDefaultTimeZone() {
    return TimeZone.getDefault();
  }

}
