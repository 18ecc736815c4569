/*
 * Lists the states that notifyAppStateListeners passes on to IAppStateListener.stateChanged.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

/**
 * The activity lifecycle, configuration and result events that the toolkit hands to its listeners.
 * With ACTIVITY_RESULT the intent is the result data with the extras "requestCode" and
 * "resultCode" added.
 */
public enum AppState {
  RESUME, PAUSE, DESTROY, CONFIGURATION, ACTIVITY_RESULT
}
