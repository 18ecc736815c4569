/*
 * Holds process-wide static switches for touch consumption and vertical text alignment, defaulting
 * to no consumption and centered alignment, which boot strategies may override and reset.
 */
package com.eclipsesource.tabris.android.internal;

import android.view.Gravity;

public class PlatformBehavior {

  static boolean viewConsumesTouch;
  static int verticalTextViewAlignment;

  static {
    resetPlatformBehavior();
  }

  public static boolean viewConsumesTouch() {
    return viewConsumesTouch;
  }

  public static int getVerticalTextViewAlignment() {
    return verticalTextViewAlignment;
  }

  public static void resetPlatformBehavior() {
    viewConsumesTouch = false;
    verticalTextViewAlignment = Gravity.CENTER_VERTICAL;
  }

}
