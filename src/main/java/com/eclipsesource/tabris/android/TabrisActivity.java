/*
 * Hosts one app session per activity instance. onCreate stores any opening URL, then builds a boot
 * strategy from this activity and takes a message sender and a widget toolkit from it before
 * running it. Every later callback forwards to that toolkit, so the callbacks depend on onCreate
 * having set it. Lifecycle changes, configuration changes and activity results reach the app state
 * listeners, key downs and touches reach the event listeners, and object lookups go to the
 * toolkit's object registry.
 */
package com.eclipsesource.tabris.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.debug.IDebugSupport;
import com.eclipsesource.tabris.android.debug.NoOpDebugSupport;
import com.eclipsesource.tabris.android.internal.BootStrategyFactory;
import com.eclipsesource.tabris.android.internal.IBootStrategy;
import com.eclipsesource.tabris.android.internal.toolkit.AppState;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.android.internal.toolkit.view.Shell;
import com.eclipsesource.tabris.client.core.IMessageSender;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.TabrisClient;

/**
 * Runs one app session: it boots the strategy the launch intent asks for and hands its lifecycle,
 * key, touch and result events to the widget toolkit's listeners. The intent needs the parcelable
 * "javaScriptApp" extra; "devMode" turns on the developer console.
 */
public class TabrisActivity extends AppCompatActivity implements TabrisClient {

  /**
   * The plain instance; a subclass returns its own from getDebugSupport, and that one is what
   * onDestroy resets.
   */
  private final IDebugSupport debugSupport = new NoOpDebugSupport();
  /**
   * The intent onCreate saw; onNewIntent does not replace it, so isDebugMode keeps reading the
   * launch extras.
   */
  private Intent intentOfCreate;
  private IMessageSender messageSender;
  private IAndroidWidgetToolkit widgetToolkit;
  /**
   * Wall-clock millis at create; getSessionTime subtracts it, so 1500 ms after create it returns
   * 1500, and a change of the system clock shifts that.
   */
  private long sessionStartTime;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.tabris_activity );
    intentOfCreate = getIntent();
    // Only an intent carrying data sets the URL; an intent without data leaves any stored URL in
    // place.
    storeOpenUrl( intentOfCreate );
    sessionStartTime = System.currentTimeMillis();
    // Follows the order IBootStrategy requires, sender, then toolkit, then run; both fields are
    // assigned before run, so getMessageSender and getWidgetToolkit already answer while it runs.
    IBootStrategy bootStrategy = new BootStrategyFactory( this ).create();
    messageSender = bootStrategy.createMessageSender();
    widgetToolkit = bootStrategy.createWidgetToolkit();
    bootStrategy.run();
  }

  private void storeOpenUrl( Intent intent ) {
    if( intent.getData() != null ) {
      OpenUrl.setUrl( intent.getDataString() );
    }
  }

  @Override
  protected void onNewIntent( Intent intent ) {
    super.onNewIntent( intent );
    storeOpenUrl( intent );
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Listeners hear RESUME after super has resumed the activity, while onPause notifies before
    // super, so listeners still see a running activity in both cases.
    widgetToolkit.notifyAppStateListeners( AppState.RESUME, null );
  }

  @Override
  protected void onPause() {
    widgetToolkit.notifyAppStateListeners( AppState.PAUSE, null );
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Null when onCreate stopped before the toolkit was made; then nothing is notified, shut down
    // or reset.
    if( widgetToolkit != null ) {
      widgetToolkit.notifyAppStateListeners( AppState.DESTROY, null );
      messageSender.shutdown();
      getDebugSupport().reset();
    }
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged( Configuration newConfig ) {
    super.onConfigurationChanged( newConfig );
    widgetToolkit.notifyAppStateListeners( AppState.CONFIGURATION, null );
  }

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
    super.onActivityResult( requestCode, resultCode, data );
    // Copying leaves the returned intent untouched, and a null result becomes an empty intent, so
    // listeners always get both codes, e.g. requestCode 7 with resultCode RESULT_OK (-1).
    Intent intent = data != null ? new Intent( data ) : new Intent();
    intent.putExtra( "requestCode", requestCode );
    intent.putExtra( "resultCode", resultCode );
    widgetToolkit.notifyAppStateListeners( AppState.ACTIVITY_RESULT, intent );
  }

  /**
   * Key listeners see the down event; one that uses it keeps the key from the activity.
   */
  @Override
  public boolean dispatchKeyEvent( KeyEvent event ) {
    // Only ACTION_DOWN goes to the listeners; up events always reach super, and a consumed down
    // never reaches the activity's own key handling.
    if( event.getAction() == KeyEvent.ACTION_DOWN && widgetToolkit.notifyKeyEventListeners( event ) ) {
      return true;
    }
    return super.dispatchKeyEvent( event );
  }

  @Override
  public boolean dispatchTouchEvent( MotionEvent event ) {
    // The listeners only observe: their answer is not used, and the event always continues to the
    // view hierarchy.
    widgetToolkit.notifyTouchEventListeners( event );
    return super.dispatchTouchEvent( event );
  }

  public Intent getIntentOfCreate() {
    return intentOfCreate;
  }

  @Override
  public IMessageSender getMessageSender() {
    return messageSender;
  }

  @Override
  public IAndroidWidgetToolkit getWidgetToolkit() {
    return widgetToolkit;
  }

  @Override
  public long getSessionTime() {
    return System.currentTimeMillis() - sessionStartTime;
  }

  public IDebugSupport getDebugSupport() {
    return debugSupport;
  }

  public boolean isDebugMode() {
    // Read from the create intent; a missing extra means false.
    return intentOfCreate.getBooleanExtra( "devMode", false );
  }

  public RemoteObject getRemoteObject( Object object ) {
    return widgetToolkit.getObjectRegistry().getRemoteObjectForObject( object );
  }

  public RemoteObject getRemoteObject( String id ) {
    return widgetToolkit.getObjectRegistry().getRemoteObject( id );
  }

  public <T> T getObject( String id, Class<? extends T> type ) {
    return widgetToolkit.getObjectRegistry().getObject( id, type );
  }

  /**
   * Returns the last visible Shell on the Display, the one drawn on top, or null.
   */
  public Shell findTopMostVisibleShell() {
    ViewGroup display = ( ViewGroup )findViewById( R.id.display );
    // Walks from the last child down because later children draw above earlier ones; shells that
    // are invisible or gone are passed over.
    for( int i = display.getChildCount() - 1; i >= 0; i-- ) {
      View child = display.getChildAt( i );
      if( child instanceof Shell && child.getVisibility() == View.VISIBLE ) {
        return ( Shell )child;
      }
    }
    return null;
  }

  @Override
  public void logInfo( String tag, String message ) {
    Log.i( tag, message );
  }

  @Override
  public void logDebug( String tag, String message ) {
    Log.d( tag, message );
  }

  public void logError( String message, Throwable throwable ) {
    Log.e( LOG_TAG, message, throwable );
  }

}
