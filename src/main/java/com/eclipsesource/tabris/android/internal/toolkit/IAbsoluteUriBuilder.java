/*
 * Turns an app-relative path into the Uri that ImageProvider opens.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.net.Uri;

/**
 * Resolves a path of the app against the app's location.
 */
public interface IAbsoluteUriBuilder {

  Uri build( String path );

}
