/*
 * Holds the activity and the target id shared by all recognizers. It sends each gesture state as a
 * "gesture" notification on that id's remote object.
 */
package com.eclipsesource.tabris.android.internal.toolkit.gesture;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.RemoteObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A recognizer that reports its gesture as the "gesture" event, with a "state", of the remote
 * object it was created for.
 */
public abstract class AbstractGestureRecognizer implements IGestureRecognizer {

  protected final TabrisActivity activity;
  private final String id;

  public AbstractGestureRecognizer( TabrisActivity activity, String id ) {
    this.activity = activity;
    this.id = id;
  }

  protected void notifyGesture( String state ) {
    notifyGesture( state, new HashMap<String, Object>() );
  }

  protected void notifyGesture( String state, Map<String, Object> properties ) {
    // Looks the object up on every notification; once it is gone from the activity the gesture is
    // dropped silently.
    RemoteObject remoteObject = activity.getRemoteObject( id );
    if( remoteObject != null ) {
      // Adds "state" into the caller's map, so a passed map is changed in place.
      properties.put( "state", state );
      remoteObject.notify( "gesture", properties );
    }
  }

}
