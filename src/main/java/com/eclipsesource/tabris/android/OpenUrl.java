/*
 * Holds one URL in a static field shared by the whole process: setUrl replaces it, hasUrl tests it
 * for null, and resetUrl clears it.
 */
package com.eclipsesource.tabris.android;

/**
 * The URL the app was last opened with, kept until the app has handed it on.
 */
public class OpenUrl {

  private static String url;

  public static void setUrl( String url ) {
    OpenUrl.url = url;
  }

  public static boolean hasUrl() {
    return url != null;
  }

  public static String getUrl() {
    return url;
  }

  public static void resetUrl() {
    url = null;
  }

  private OpenUrl() {
  }

}
