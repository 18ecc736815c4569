/*
 * Turns a TextView's CharSequence text into a plain String.
 */
package com.eclipsesource.tabris.android.internal.toolkit.util;

import android.widget.TextView;

public class TextUtil {

  public static String getText( TextView textView ) {
    return textView.getText().toString();
  }

  private TextUtil() {
  }

}
