package com.eclipsesource.tabris.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class HttpUtil {

  public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
  public static final String HEADER_USER_AGENT = "User-Agent";
  private static String userAgent;

  /**
   * Returns the user-agent that is proper for Tabris-Android.
   * @param context Needed to determine the application that uses this library.
   * @return The user-agent string to use in HTTP-requests.
   */
  public static String getUserAgent( Context context ) {
    // Built once and cached for the process, so later calls ignore their context and get the first
    // caller's package name and version.
    if( userAgent == null ) {
      PackageInfo packageInfo = getPackageInfo( context );
      userAgent = String.format( "com.eclipsesource.tabris.android/%s (%s/%s) (%s; %s; %s)",
                                 "2.0.0",
                                 packageInfo.packageName,
                                 packageInfo.versionName,
                                 Build.MANUFACTURER,
                                 Build.MODEL,
                                 Build.VERSION.RELEASE );
    }
    return userAgent;
  }

  public static PackageInfo getPackageInfo( Context context ) {
    try {
      // Flags 0 request only the basic package fields; a checked NameNotFoundException for the
      // app's own package is rethrown unchecked.
      return context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
    } catch( PackageManager.NameNotFoundException exception ) {
      throw new RuntimeException( exception );
    }
  }

}
