/*
 * Registers a Device object for each create under its target id and answers the script's reads
 * from it. Listening to "orientationchange" starts or stops the Device's orientation monitoring,
 * after the inherited listen handling has run. Lookups go by target, so get and listen need a
 * preceding create for that id.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.Device;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.util.TimeZoneFactory;

/**
 * Operator for "tabris.Device": the boot strategy creates the Device, the script reads it.
 */
public class DeviceOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.Device";

  public DeviceOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( String target, String type, Properties properties ) {
    // Each create registers a new Device under its target id; unlike the App, it is found by that
    // id.
    getObjectRegistry().register( target, new Device( getActivity(), new TimeZoneFactory() ), TYPE );
  }

  @Override
  public void listen( ListenOperation operation ) {
    // The inherited handling runs first; only orientationchange is handled here, and an absent
    // flag changes nothing.
    super.listen( operation );
    Boolean orientationChange = operation.getProperties().getBoolean( "orientationchange" );
    if( orientationChange != null ) {
      Device device = getDevice( operation.getTarget() );
      if( orientationChange.booleanValue() ) {
        device.startMonitoringOrientationChanges();
      } else {
        device.stopMonitoringOrientationChanges();
      }
    }
  }

  @Override
  public Object get( String target, String property ) {
    Device device = getDevice( target );
    Object result = null;
    // An unknown property name returns null.
    if( "model".equals( property ) ) {
      result = device.getModel();
    } else if( "platform".equals( property ) ) {
      result = device.getPlatform();
    } else if( "version".equals( property ) ) {
      result = device.getVersion();
    } else if( "language".equals( property ) ) {
      result = device.getDeviceLanguage();
    } else if( "screenWidth".equals( property ) ) {
      result = device.getScreenWidth();
    } else if( "screenHeight".equals( property ) ) {
      result = device.getScreenHeight();
    } else if( "scaleFactor".equals( property ) ) {
      result = device.getScaleFactor();
    } else if( "orientation".equals( property ) ) {
      result = device.getOrientation();
    } else if( "connectionType".equals( property ) ) {
      result = device.getConnectionType();
    }
    return result;
  }

  private Device getDevice( String target ) {
    // Returns whatever the registry holds for this target as a Device.
    return getObjectRegistry().getObject( target, Device.class );
  }

}
