/*
 * Receives activity state changes passed on by the widget toolkit.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.content.Intent;

public interface IAppStateListener {

  /**
   * The intent is the result data for ACTIVITY_RESULT, else null.
   */
  void stateChanged( AppState state, Intent intent );

}
