/*
 * Derives an orientation name from the display's real size and rotation. While monitoring, it
 * sends "orientationchange" to the device's remote object whenever that name differs from the last
 * one sent. Both the display listener and notify90DegreeRotation go through the same comparison,
 * so a change reported by both paths is sent only once.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.Surface;

import com.eclipsesource.tabris.android.TabrisActivity;

/**
 * Reports the screen orientation ("portrait-primary", "landscape-secondary"...) and, while
 * monitoring, notifies "orientationchange" on the device when it changes. Turns by 90 degrees
 * arrive as configuration changes, turns by 180 degrees only through the display listener.
 */
public class DeviceOrientation implements DisplayManager.DisplayListener {

  private final TabrisActivity activity;
  private final Device device;
  /**
   * Null means not monitoring; notifyOrientationChange does nothing while it is null, so calls
   * before start or after stop are ignored.
   */
  private String monitoredOrientation;

  public DeviceOrientation( TabrisActivity activity, Device device ) {
    this.activity = activity;
    this.device = device;
  }

  public void startMonitoringOrientationChanges() {
    monitoredOrientation = getOrientation();
    // With a null handler, display callbacks arrive on the looper of the thread that starts
    // monitoring.
    getDisplayManager().registerDisplayListener( this, null );
  }

  public void stopMonitoringOrientationChanges() {
    getDisplayManager().unregisterDisplayListener( this );
    monitoredOrientation = null;
  }

  public void notify90DegreeRotation() {
    notifyOrientationChange();
  }

  @Override
  public void onDisplayChanged( int displayId ) {
    notifyOrientationChange();
  }

  @Override
  public void onDisplayAdded( int displayId ) {
  }

  @Override
  public void onDisplayRemoved( int displayId ) {
  }

  private void notifyOrientationChange() {
    String orientation = getOrientation();
    // Also filters display changes that do not alter the orientation name, such as size or density
    // changes.
    if( monitoredOrientation != null && !orientation.equals( monitoredOrientation ) ) {
      // Updated before the notification, so a callback that arrives during the notify compares
      // against the new value.
      monitoredOrientation = orientation;
      activity.getRemoteObject( device ).notify( "orientationchange", "orientation", orientation );
    }
  }

  /**
   * Rotations 0 and 90 degrees from the natural orientation are the primary ones.
   */
  public String getOrientation() {
    Display display = activity.getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getRealSize( size );
    int rotation = display.getRotation();
    String primary = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90 ? "primary" : "secondary";
    // Equal width and height count as portrait; a natural-portrait phone rotated 270 degrees
    // reports "landscape-secondary", and one rotated 90 degrees reports "landscape-primary".
    return ( size.x > size.y ? "landscape-" : "portrait-" ) + primary;
  }

  private DisplayManager getDisplayManager() {
    return ( DisplayManager )activity.getSystemService( Context.DISPLAY_SERVICE );
  }

}
