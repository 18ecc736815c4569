/*
 * Reports device properties to a remote object obtained from the activity and keeps its connection
 * type and orientation current. applyDeviceInfo sets every property once. startMonitoringChanges
 * then registers this object as a connectivity broadcast receiver and an app-state listener. From
 * then on onReceive re-checks the connection, and stateChanged refreshes orientation on
 * configuration changes and unregisters both on DESTROY. The connectivity checks share
 * currentConnectionType so that only an actual change is set and sent, and the public getters read
 * similar values directly without touching that state.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.eclipsesource.tabris.client.core.util.TimeZoneFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Device extends BroadcastReceiver implements IAppStateListener {

  private final TabrisActivity activity;
  private final IAndroidWidgetToolkit widgetToolkit;
  private DeviceOrientation deviceOrientation;
  private final TimeZoneFactory timeZoneFactory;
  /**
   * Holds the last type set by setConnectionType and stays null until a connected network is first
   * seen. It is compared against so the same type is not reported twice.
   */
  private String currentConnectionType;

  private static final String CONNECTION_TYPE_WIFI = "WIFI";
  private static final String CONNECTION_TYPE_CELLULAR = "CELLULAR";
  private static final String CONNECTION_TYPE_OFFLINE = "OFFLINE";
  private static final String ORIENTATION_LANDSCAPE = "LANDSCAPE";
  private static final String ORIENTATION_PORTRAIT = "PORTRAIT";

  private static final String CAPABILITY_PHONE = "PHONE";
  private static final String CAPABILITY_MESSAGE = "MESSAGE";
  private static final String CAPABILITY_LOCATION = "LOCATION";
  private static final String CAPABILITY_CAMERA = "CAMERA";
  private static final String CAPABILITY_MAPS = "MAPS";

  /**
   * Serves only as a probe for whether some installed app can show geo URIs.
   */
  private static final String GEO_URI = "geo:0,0?z=1";

  public Device( TabrisActivity activity, TimeZoneFactory timezoneFactory ) {
    ParamCheck.notNull( activity, TabrisActivity.class );
    ParamCheck.notNull( timezoneFactory, TimeZoneFactory.class );
    this.activity = activity;
    this.widgetToolkit = activity.getWidgetToolkit();
    this.timeZoneFactory = timezoneFactory;
    // Passes this Device to the DeviceOrientation; setDeviceOrientation can replace that instance
    // later.
    this.deviceOrientation = new DeviceOrientation( activity, this );
  }

  /**
   * The receiver and the listener both stay registered until a DESTROY state reaches stateChanged.
   */
  public void startMonitoringChanges() {
    IntentFilter intentFilter = new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION );
    activity.registerReceiver( this, intentFilter );
    widgetToolkit.addAppStateListener( this );
  }

  /**
   * unregisterReceiver throws IllegalArgumentException when this receiver is not registered, so
   * this relies on startMonitoringChanges having run first.
   */
  private void stopMonitoringChanges() {
    activity.unregisterReceiver( this );
    widgetToolkit.removeAppStateListener( this );
  }

  public void startMonitoringOrientationChanges() {
    deviceOrientation.startMonitoringOrientationChanges();
  }

  public void stopMonitoringOrientationChanges() {
    deviceOrientation.stopMonitoringOrientationChanges();
  }

  /**
   * setOrientation calls the message sender partway through this sequence. Timezone, capabilities,
   * connection type and orientation are set before that call; vendor, model, OS version and scale
   * factor are set after it.
   */
  public void applyDeviceInfo() {
    RemoteObject remoteObject = activity.getRemoteObject( this );
    setTimezoneOffset( remoteObject );
    setCapabilities( remoteObject );
    setConnectionType( remoteObject );
    setOrientation( remoteObject );
    setVendor( remoteObject );
    setModel( remoteObject );
    setOSVersion( remoteObject );
    setScaleFactor( remoteObject );
  }


  /**
   * Replaces the instance built in the constructor; from then on every orientation start, stop,
   * notify and get call goes to the new one.
   */
  void setDeviceOrientation( DeviceOrientation deviceOrientation ) {
    this.deviceOrientation = deviceOrientation;
  }

  private void setTimezoneOffset( RemoteObject remoteObject ) {
    TimeZone timeZone = timeZoneFactory.getDefaultTimeZone();
    // The offset is negated to follow the sign convention of JavaScript's Date.getTimezoneOffset.
    // At UTC+2, getOffset returns 7200000, which becomes -7200000 ms and then -120 minutes.
    // Because the offset is taken for the current instant, daylight saving is included.
    int offsetMillis = -timeZone.getOffset( System.currentTimeMillis() );
    int offsetMinutes = offsetMillis / 1000 / 60;
    remoteObject.set( "timezoneOffset", offsetMinutes );
  }

  private void setCapabilities( RemoteObject remoteObject ) {
    // The list is set even when it is empty, so a device with no detected capability reports an
    // empty list.
    ArrayList<String> capabilities = new ArrayList<String>();

    addPhoneAndMessageCapability( capabilities );
    addLocationCapability( capabilities );
    addCameraCapability( capabilities );
    addMapsCapability( capabilities );

    remoteObject.set( "capabilities", capabilities );
  }

  private void addPhoneAndMessageCapability( List<String> capabilities ) {
    TelephonyManager telephonyManager = ( TelephonyManager )
      activity.getSystemService( Context.TELEPHONY_SERVICE );
    // One check yields both capabilities: any phone type other than NONE adds PHONE and MESSAGE
    // together.
    if( telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE ) {
      capabilities.add( CAPABILITY_PHONE );
      capabilities.add( CAPABILITY_MESSAGE );
    }
  }

  private void addLocationCapability( List<String> capabilities ) {
    LocationManager locationService =
      ( ( LocationManager )activity.getSystemService( Context.LOCATION_SERVICE ) );
    boolean hasLocationCapability = locationService != null;
    if( hasLocationCapability ) {
      // Passing false includes disabled providers, so LOCATION means a provider exists, not that
      // one is switched on.
      List<String> providers = locationService.getProviders( false );
      if( providers != null && !providers.isEmpty() ) {
        capabilities.add( CAPABILITY_LOCATION );
      }
    }
  }

  private void addCameraCapability( List<String> capabilities ) {
    boolean hasCameraCapability = false;
    PackageManager packageManager = activity.getPackageManager();
    if( packageManager != null ) {
      hasCameraCapability = packageManager.hasSystemFeature( PackageManager.FEATURE_CAMERA );
    }
    // Either the system feature flag or at least one camera counted by the Camera API is enough.
    hasCameraCapability = hasCameraCapability || Camera.getNumberOfCameras() > 0;
    if( hasCameraCapability ) {
      capabilities.add( CAPABILITY_CAMERA );
    }
  }

  private void addMapsCapability( List<String> capabilities ) {
    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( GEO_URI ) );
    boolean mapsAppAvailable = isIntentReceiverAvailable( intent );
    if( mapsAppAvailable ) {
      capabilities.add( CAPABILITY_MAPS );
    }
  }

  private boolean isIntentReceiverAvailable( Intent intent ) {
    boolean result = false;
    PackageManager packageManager = activity.getPackageManager();
    if( packageManager != null ) {
      // MATCH_DEFAULT_ONLY counts only activities that accept implicit intents; a null or empty
      // list means no receiver.
      List<ResolveInfo> listInfo = packageManager.queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );
      result = listInfo != null && listInfo.size() > 0;
    }
    return result;
  }

  @Override
  public void onReceive( Context context, Intent intent ) {
    // Runs on every connectivity broadcast, but a message is sent only when setConnectionType
    // recorded a new type, so repeated broadcasts for the same network send nothing.
    RemoteObject remoteObject = activity.getRemoteObject( this );
    if( setConnectionType( remoteObject ) ) {
      activity.getMessageSender().send();
    }
  }

  /**
   * Returns true only when a new type was set on the remote object.
   */
  private boolean setConnectionType( RemoteObject remoteObject ) {
    boolean result = false;
    ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService( Context.CONNECTIVITY_SERVICE );
    if( connectivityManager != null ) {
      NetworkInfo netMobile = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
      NetworkInfo netWifi = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
      // Wi-Fi counts only while mobile is not connected, so CELLULAR wins when both networks are
      // connected. When neither is connected, nothing is set and the last reported type stays.
      if( switchedTo( remoteObject, netMobile, CONNECTION_TYPE_CELLULAR ) ||
          !( netMobile != null && netMobile.isConnected() ) && switchedTo( remoteObject, netWifi, CONNECTION_TYPE_WIFI ) ) {
        result = true;
      }
    }
    return result;
  }

  private boolean switchedTo( RemoteObject remoteObject, NetworkInfo networkInfo , String connectionType ) {
    boolean result;
    if( connectionSwitchedTo( networkInfo, connectionType ) ) {
      currentConnectionType = connectionType;
      remoteObject.set( "connectionType", connectionType );
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  /**
   * True only for a connected network whose type differs from the last one reported. With
   * currentConnectionType "WIFI" and mobile connected, it returns true for "CELLULAR"; a second
   * check right after then returns false.
   */
  private boolean connectionSwitchedTo( NetworkInfo networkInfo, String connectionType ) {
    return networkInfo != null && networkInfo.isConnected() && !connectionType.equals( currentConnectionType );
  }

  @Override
  public void stateChanged( AppState state, Intent intent ) {
    // The orientation property is refreshed and sent on every configuration change, and
    // DeviceOrientation is notified as well.
    if( state == AppState.CONFIGURATION ) {
      RemoteObject remoteObject = activity.getRemoteObject( this );
      setOrientation( remoteObject );
      deviceOrientation.notify90DegreeRotation();
    } else if( state == AppState.DESTROY ){
      stopMonitoringChanges();
    }
  }

  private void setOrientation( RemoteObject remoteObject ) {
    // Any orientation other than landscape is reported as PORTRAIT, including undefined or square.
    // The value is sent at once, not held for a later send.
    if( activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
      remoteObject.set( "orientation", ORIENTATION_LANDSCAPE );
    } else {
      remoteObject.set( "orientation", ORIENTATION_PORTRAIT );
    }
    remoteObject.getMessageSender().send();
  }

  private void setVendor( RemoteObject remoteObject ) {
    remoteObject.set( "vendor", Build.MANUFACTURER );
  }

  private void setModel( RemoteObject remoteObject ) {
    remoteObject.set( "model", Build.MODEL );
  }

  private void setOSVersion( RemoteObject remoteObject ) {
    remoteObject.set( "osVersion", Build.VERSION.RELEASE );
  }

  private void setScaleFactor( RemoteObject remoteObject ) {
    remoteObject.set( "scaleFactor", getScaleFactor() );
  }

  public float getScaleFactor() {
    return widgetToolkit.getDensityFactor();
  }

  /**
   * Unlike setConnectionType, this reads the active network and leaves currentConnectionType
   * untouched. No connection, or a connected type other than mobile or Wi-Fi, gives OFFLINE.
   */
  public String getConnectionType() {
    ConnectivityManager connectivityManager = ( ConnectivityManager )activity.getSystemService( Context.CONNECTIVITY_SERVICE );
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    String connectionType;
    if( networkInfo == null || !networkInfo.isConnected() ) {
      connectionType = CONNECTION_TYPE_OFFLINE;
    } else {
      switch( networkInfo.getType() ) {
        case ConnectivityManager.TYPE_MOBILE:
          connectionType = CONNECTION_TYPE_CELLULAR;
          break;
        case ConnectivityManager.TYPE_WIFI:
          connectionType = CONNECTION_TYPE_WIFI;
          break;
        default:
          connectionType = CONNECTION_TYPE_OFFLINE;
          break;
      }
    }
    return connectionType;
  }

  public String getModel() {
    return Build.MODEL;
  }

  public String getPlatform() {
    return "Android";
  }

  public String getVersion() {
    // Returns the API level as text, for example "19", whereas the osVersion property carries the
    // release name.
    return String.valueOf( Build.VERSION.SDK_INT );
  }

  public String getDeviceLanguage() {
    Locale locale = Locale.getDefault();
    // Joins the language and country codes, for example "en-US"; a locale without a country gives
    // a trailing hyphen such as "en-".
    return locale.getLanguage() + "-" + locale.getCountry();
  }

  /**
   * Takes the full physical width in pixels and converts it with the toolkit's
   * divideByDensityFactor; getScreenHeight does the same for the height.
   */
  public int getScreenWidth() {
    int realWidth = getDefaultDisplaySize().x;
    return widgetToolkit.divideByDensityFactor( realWidth );
  }

  public int getScreenHeight() {
    int realHeight = getDefaultDisplaySize().y;
    return widgetToolkit.divideByDensityFactor( realHeight );
  }

  public Object getOrientation() {
    return deviceOrientation.getOrientation();
  }

  @TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR1 )
  private Point getDefaultDisplaySize() {
    Point realSize = new Point();
    Display display = activity.getWindowManager().getDefaultDisplay();
    // From API 17, getRealSize gives the full display size, including system decorations; older
    // versions use the fallback below.
    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
      display.getRealSize( realSize );
    } else {
      computeDefaultDisplaySizeOnOldDevices( realSize, display );
    }
    return realSize;
  }

  /**
   * getRawWidth and getRawHeight are looked up by reflection instead of being called directly. If
   * either lookup or call fails, getSize fills the point instead, and its size can exclude system
   * decorations.
   */
  private void computeDefaultDisplaySizeOnOldDevices( Point realSize, Display display ) {
    try {
      Method getRawHeight = Display.class.getMethod( "getRawHeight" );
      Method getRawWidth = Display.class.getMethod( "getRawWidth" );
      realSize.x = ( int )getRawWidth.invoke( display );
      realSize.y = ( int )getRawHeight.invoke( display );
    } catch( Exception e ) {
      display.getSize( realSize );
    }
  }

}
