/*
 * Extends the core widget toolkit with what Android views and operators need. It converts between
 * dp and pixels, reports screen metrics, and runs work on the UI thread. It also passes activity
 * state, key and touch events to registered listeners, where key listeners can consume an event
 * and stop its delivery.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.eclipsesource.tabris.android.internal.toolkit.view.ITouchEvenListener;
import com.eclipsesource.tabris.client.core.IWidgetToolkit;

/**
 * The widget toolkit on Android: density conversion, the UI thread, images, and the activity's
 * state, key and touch events handed to listeners.
 */
public interface IAndroidWidgetToolkit extends IWidgetToolkit {

  float getDensityFactor();

  int multiplyByDensityFactor( float value );

  int getSurfaceWidth();

  int getSurfaceHeight();

  int getSurfaceDpiX();

  int getSurfaceDpiY();

  int getSurfaceColorDepth();

  ImageProvider getImageProvider();

  void setImageProvider( ImageProvider imageProvider );

  /**
   * The shown implementation always posts to its Handler, so the runnable runs later even when
   * called from the UI thread.
   */
  void executeInUiThread( Runnable runnable );

  void executeDelayedInUiThread( Runnable runnable, long delay );

  /**
   * Matches by Runnable identity, so the same instance given to the execute methods must be
   * passed.
   */
  void cancelPendingUiThreadRunnables( Runnable runnable );

  void addAppStateListener( IAppStateListener listener );

  void removeAppStateListener( IAppStateListener listener );

  void notifyAppStateListeners( AppState state, Intent intent );

  void addKeyEventListener( IKeyEventListener listener );

  void removeKeyEventListener( IKeyEventListener listener );

  boolean notifyKeyEventListeners( KeyEvent event );

  void addTouchEvenListener( ITouchEvenListener listener );

  void removeTouchEventListener( ITouchEvenListener listener );

  void notifyTouchEventListeners( MotionEvent event );

}
