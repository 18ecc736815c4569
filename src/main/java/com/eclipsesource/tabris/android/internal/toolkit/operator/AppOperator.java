/*
 * Maps script operations on the App object onto one native App kept in the object registry. Every
 * entry point (set, create, listen, call, get) goes through getApp, so whichever operation comes
 * first builds the App and registers it, and later operations find that same instance. Setting
 * properties drives the inactivity timer and screen protection, calls restart the app or install a
 * patch, and reads return version, identity and resource data.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.OpenUrl;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.javascript.PatchManager;
import com.eclipsesource.tabris.android.internal.toolkit.nativeaccess.App;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;

/**
 * Operator for "tabris.App". The App comes into being on first use, when the script creates or
 * uses "tabris.App" or the developer console reloads the app; an App that a boot strategy
 * registered already is kept.
 */
public class AppOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.App";

  public AppOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  /**
   * The target and type are ignored: creating is just a set on the one shared App, so properties
   * sent with the create take effect at once.
   */
  @Override
  public void create( String target, String type, Properties properties ) {
    set( target, properties );
  }

  @Override
  public void listen( ListenOperation operation ) {
    // getApp runs before super.listen so the App is already in the registry when the listen
    // operation is handled.
    getApp();
    super.listen( operation );
  }

  @Override
  public void set( String target, Properties properties ) {
    App app = getApp();
    Integer inactivityTime = properties.getInteger( "inactivityTime" );
    // An absent inactivityTime leaves the timer as it is; a positive value such as 300 starts it
    // with that value; 0 or a negative value stops it.
    if( inactivityTime != null ) {
      if( inactivityTime.intValue() > 0 ) {
        app.startInactivityTimer( inactivityTime.intValue() );
      } else {
        app.stopInactivityTimer();
      }
    }
    Boolean screenProtection = properties.getBoolean( "screenProtection" );
    if( screenProtection != null ) {
      app.setScreenProtection( screenProtection.booleanValue() );
    }
  }

  /**
   * reload takes no properties; DeveloperConsoleView calls it with null.
   */
  @Override
  public Object call( String target, String method, Properties properties ) {
    if( "reload".equals( method ) ) {
      getApp().restartApp();
    } else if( "installPatch".equals( method ) ) {
      // Unlike the optional properties read in set, the url is read with getStringChecked.
      getApp().installPatch( properties.getStringChecked( "url" ) );
    }
    return null;
  }

  @Override
  public Object get( String target, String property ) {
    App app = getApp();
    Object result = null;
    if( "version".equals( property ) ) {
      result = app.getVersion();
    } else if( "versionId".equals( property ) ) {
      result = app.getVersionId();
    } else if( "id".equals( property ) ) {
      result = app.getIdentifier();
    } else if( "resourceBaseUri".equals( property ) ) {
      result = app.getResourceBaseUri();
    } else if( "openUrl".equals( property ) ) {
      // openUrl is read statically from OpenUrl, not from the App instance; an unknown property
      // name returns null.
      result = OpenUrl.getUrl();
    }
    return result;
  }

  private App getApp() {
    // TYPE is used both as the registry id and as the type, so there is at most one App whatever
    // target the script uses; the target argument is never used to find it.
    App app = getObjectRegistry().getObject( TYPE, App.class );
    if( app == null ) {
      TabrisActivity activity = getActivity();
      app = new App( activity, new PatchManager( activity, PatchManager.getPatchDir( activity ) ) );
      getObjectRegistry().register( TYPE, app, TYPE );
      // The listeners are added only when the App is first created, so the App is never added to
      // them twice.
      getWidgetToolkit().addAppStateListener( app );
      getWidgetToolkit().addKeyEventListener( app );
    }
    return app;
  }

}
