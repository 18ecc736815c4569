/*
 * Operator for "tabris.Geolocation": each remote object becomes a Geolocation that is also the
 * LocationManager's listener. Set operations merge into its stored properties and restart location
 * requests only when "needsPosition" is part of the set. Callbacks run on the main looper, and
 * positions or errors are sent to the object's remote counterpart. Destroying the object removes
 * its updates.
 */
package com.eclipsesource.tabris.android.internal.toolkit.nativeaccess;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.operator.AbstractObjectOperator;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Operator for "tabris.Geolocation". Setting "needsPosition" to "ONCE" or "CONTINUOUS" asks the
 * LocationManager for positions (GPS with "highAccuracy", else the network; "frequency" in ms
 * between continuous updates; a last known position younger than "maximumAge" ms answers at
 * once), "NEVER" stops it. Positions go out as "LocationUpdate", failures as
 * "LocationUpdateError".
 */
public class GeolocationOperator extends AbstractObjectOperator<GeolocationOperator.Geolocation> {

  public static final String TYPE = "tabris.Geolocation";

  public GeolocationOperator( TabrisActivity activity ) {
    super( activity, Geolocation.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected Geolocation createObject( String target, Properties properties ) {
    // The given properties are not read here; the object starts with an empty property set.
    return new Geolocation( target );
  }

  @Override
  protected void applyProperties( Geolocation geolocation, Properties properties ) {
    // Merges into everything set before, so a later set of only "needsPosition" still sees an
    // earlier "highAccuracy".
    geolocation.properties.add( properties.getAll() );
    // Setting other keys alone, such as "frequency", stores them but does not restart a running
    // request.
    if( properties.hasProperty( "needsPosition" ) ) {
      geolocation.update();
    }
  }

  @Override
  protected void destroyObject( Geolocation geolocation ) {
    getLocationManager().removeUpdates( geolocation );
  }

  private LocationManager getLocationManager() {
    return ( LocationManager )getActivity().getSystemService( Context.LOCATION_SERVICE );
  }

  class Geolocation implements LocationListener {

    private final String id;
    private final Properties properties = new Properties();

    Geolocation( String id ) {
      this.id = id;
    }

    void update() {
      LocationManager locationManager = getLocationManager();
      // Cancels any earlier single or continuous request first, so only one request is active for
      // this listener at a time.
      locationManager.removeUpdates( this );
      String needsPosition = properties.getString( "needsPosition" );
      // Any value other than "NEVER" continues; a value that is neither "ONCE" nor "NEVER",
      // including null, takes the continuous branch below.
      if( !"NEVER".equals( needsPosition ) ) {
        String provider = properties.getBooleanSafe( "highAccuracy" ) ? LocationManager.GPS_PROVIDER
                                                                      : LocationManager.NETWORK_PROVIDER;
        try {
          if( !locationManager.isProviderEnabled( provider ) ) {
            // A disabled provider sends an error and makes no request, so nothing more arrives
            // until "needsPosition" is set again.
            onProviderDisabled( provider );
          } else if( "ONCE".equals( needsPosition ) ) {
            Location last = locationManager.getLastKnownLocation( provider );
            Long maximumAge = properties.getLong( "maximumAge" );
            // A fix 4000 ms old with a "maximumAge" of 5000 is answered at once; without a
            // "maximumAge" a fresh single update is always requested.
            if( last != null && maximumAge != null && System.currentTimeMillis() - last.getTime() <= maximumAge ) {
              onLocationChanged( last );
            } else {
              locationManager.requestSingleUpdate( provider, this, Looper.getMainLooper() );
            }
          } else {
            Long frequency = properties.getLong( "frequency" );
            // A missing "frequency" becomes 0, the shortest interval; the minimum distance is
            // always 0 meters.
            locationManager.requestLocationUpdates( provider, frequency == null ? 0 : frequency, 0, this,
                                                    Looper.getMainLooper() );
          }
        } catch( SecurityException exception ) {
          // asks the user, so that a later request can succeed
          if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // Request code 0; the error notification below is still sent whatever the user
            // chooses.
            getActivity().requestPermissions( new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0 );
          }
          notifyError( exception.getMessage() );
        }
      }
    }

    private void notifyError( String message ) {
      getObjectRegistry().getRemoteObject( id ).notify( "LocationUpdateError", "errorMessage", message );
    }

    @Override
    public void onLocationChanged( Location location ) {
      Map<String, Object> position = new HashMap<String, Object>();
      position.put( "latitude", Double.valueOf( location.getLatitude() ) );
      position.put( "longitude", Double.valueOf( location.getLongitude() ) );
      position.put( "altitude", Double.valueOf( location.getAltitude() ) );
      position.put( "accuracy", Float.valueOf( location.getAccuracy() ) );
      // The Android bearing, in degrees, is sent as "heading".
      position.put( "heading", Float.valueOf( location.getBearing() ) );
      position.put( "speed", Float.valueOf( location.getSpeed() ) );
      // Fix time in milliseconds since the epoch, as Location.getTime reports it.
      position.put( "timestamp", Long.valueOf( location.getTime() ) );
      getObjectRegistry().getRemoteObject( id ).notify( "LocationUpdate", position );
    }

    @Override
    public void onProviderDisabled( String provider ) {
      notifyError( "Location provider " + provider + " is disabled" );
    }

    @Override
    public void onProviderEnabled( String provider ) {
    }

    @Override
    public void onStatusChanged( String provider, int status, Bundle extras ) {
    }
  }

}
