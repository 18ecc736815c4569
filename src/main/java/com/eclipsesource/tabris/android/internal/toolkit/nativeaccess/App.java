/*
 * Turns activity lifecycle changes, back-key presses, touches, transport results and patch
 * installs into notifications on the RemoteObject that the activity keeps for this instance, and
 * answers version and package queries from the PackageManager. One Timer runs an inactivity
 * countdown: each touch reschedules it, PAUSE cancels it and RESUME starts it over, and each
 * firing posts "Inactive" on the UI thread and schedules the next one. Screen protection hangs a
 * listener on the transport that covers the window with a black panel after a failed request and
 * removes it after a successful one. A pending OpenUrl is pushed as "openUrl" and cleared either
 * at once or after the parser's next head without an error.
 */
package com.eclipsesource.tabris.android.internal.toolkit.nativeaccess;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.eclipsesource.tabris.android.OpenUrl;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.javascript.JavaScriptApp;
import com.eclipsesource.tabris.android.internal.javascript.PatchManager;
import com.eclipsesource.tabris.android.internal.toolkit.AppState;
import com.eclipsesource.tabris.android.internal.toolkit.IAppStateListener;
import com.eclipsesource.tabris.android.internal.toolkit.IKeyEventListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.ITouchEvenListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.ModalShell;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Head;
import com.eclipsesource.tabris.client.core.parser.IProtocolParser;
import com.eclipsesource.tabris.client.core.parser.ProtocolParserCallbackAdapter;
import com.eclipsesource.tabris.client.core.transport.ITransport;
import com.eclipsesource.tabris.client.core.transport.ITransportRequest;
import com.eclipsesource.tabris.client.core.transport.ITransportResult;
import com.eclipsesource.tabris.client.core.transport.TransportListenerAdapter;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.Timer;
import java.util.TimerTask;

public class App implements IAppStateListener, IKeyEventListener, ITouchEvenListener {

  private final TabrisActivity activity;
  private final PatchManager patchManager;
  private final ITransport transport;
  private final IProtocolParser parser;
  /**
   * Null whenever no overlay is attached, so show and hide can each test it to avoid adding or
   * removing twice.
   */
  private View screenProtectionView;
  /**
   * Created once per instance and shared by every countdown; after DESTROY cancels it,
   * Timer.schedule throws IllegalStateException.
   */
  private Timer inactivityTimer;
  /**
   * Non-null means a countdown is active or paused; only stopInactivityTimer sets it back to null,
   * which turns restarts and touch handling into no-ops.
   */
  private InactivityTimerTask inactivityTask;
  /**
   * Delay in milliseconds, kept so restarts reuse the last value passed to startInactivityTimer.
   */
  private int inactivityTime;
  private final ScreenProtectionTransportListener screenProtectionListener;

  public App( TabrisActivity activity, PatchManager patchManager ) {
    // Without a transport, setScreenProtection does nothing; without a parser, a pending URL is
    // cleared as soon as it has been sent.
    this( activity, patchManager, null, null );
  }

  public App( TabrisActivity activity,
              PatchManager patchManager,
              ITransport transport,
              IProtocolParser parser )
  {
    this.activity = activity;
    this.patchManager = patchManager;
    this.transport = transport;
    this.parser = parser;
    inactivityTimer = new Timer();
    screenProtectionListener = new ScreenProtectionTransportListener( activity, this );
    // The listener forwards patch results from the PatchManager to the remote object for as long
    // as this instance exists.
    patchManager.addPatchInstallListener( new PatchInstallListener( activity, this ) );
  }

  @Override
  public void stateChanged( AppState newState, Intent intent ) {
    RemoteObject remoteObject = activity.getRemoteObject( this );
    // PAUSE, RESUME and DESTROY are the only states handled; any other state only looks up the
    // remote object.
    if( newState.equals( AppState.PAUSE ) ) {
      remoteObject.notify( "Pause" );
      pauseInactivityTimer();
    } else if( newState.equals( AppState.RESUME ) ) {
      remoteObject.notify( "Resume" );
      // The task kept by pauseInactivityTimer lets this restart with the full delay, so time spent
      // in the background never counts as inactivity.
      restartInactivityTimer();
      handleOpenUrl( remoteObject );
    } else if( newState.equals( AppState.DESTROY ) ) {
      // Destroying the activity drops any URL not yet delivered and ends the inactivity timer's
      // thread.
      OpenUrl.resetUrl();
      inactivityTimer.cancel();
    }
  }

  private void handleOpenUrl( RemoteObject remoteObject ) {
    if( OpenUrl.hasUrl() ) {
      remoteObject.set( "openUrl", OpenUrl.getUrl() );
      remoteObject.notify( "Open" );
      if( parser == null ) {
        OpenUrl.resetUrl();
      } else {
        // The pending URL is cleared only once the parser reports a head without an "error"
        // header. Without a parser it is cleared once Open has gone out, so that a JavaScript
        // app, which gets no property updates, can still read it while it handles Open.
        parser.addProtocolParserCallback( new ResetOpenUrlParserCallback( parser ) );
      }
    }
  }

  @Override
  public boolean onKeyEvent( KeyEvent event ) {
    boolean handled = false;
    int keyCode = event.getKeyCode();
    RemoteObject remoteObject = activity.getRemoteObject( this );
    // The lowercase listener takes precedence: the notify result decides whether the key counts as
    // handled, and a modal shell does not block it.
    if( keyCode == KeyEvent.KEYCODE_BACK && remoteObject.isListeningToEvent( "backnavigation" ) ) {
      handled = remoteObject.notify( "backnavigation" );
    } else if( remoteObject.isListeningToEvent( "BackNavigation" ) && keyCode == KeyEvent.KEYCODE_BACK && !currentShellIsModal() ) {
      remoteObject.notify( "BackNavigation" );
      handled = true;
    }
    return handled;
  }

  private boolean currentShellIsModal() {
    return activity.findTopMostVisibleShell() instanceof ModalShell;
  }

  @Override
  public int getKeyEventPriority() {
    return 10000;
  }

  public void applyAppInfo() {
    RemoteObject remoteObject = activity.getRemoteObject( this );
    remoteObject.set( "tabrisVersion", "2.0.0" );
    remoteObject.set( "version", getPackageInfo().versionName );
    remoteObject.set( "id", getPackageInfo().packageName );
    // Same OpenUrl handling as handleOpenUrl, but only the property is set and no Open event is
    // sent.
    if( OpenUrl.hasUrl() ) {
      remoteObject.set( "openUrl", OpenUrl.getUrl() );
      if( parser == null ) {
        OpenUrl.resetUrl();
      } else {
        parser.addProtocolParserCallback( new ResetOpenUrlParserCallback( parser ) );
      }
    }
  }

  private PackageInfo getPackageInfo() {
    try {
      return activity.getPackageManager().getPackageInfo( activity.getPackageName(), 0 );
    } catch( PackageManager.NameNotFoundException exception ) {
      // An unknown package name is turned into an unchecked exception, so every getter that reads
      // package info can fail this way.
      throw new RuntimeException( exception );
    }
  }

  public void startInactivityTimer( int time ) {
    // A cancelled TimerTask can never be scheduled again, so any old task is dropped and a fresh
    // one is built; stopping first also keeps the touch listener from being registered twice.
    stopInactivityTimer();
    activity.getWidgetToolkit().addTouchEvenListener( this );
    this.inactivityTime = time;
    inactivityTask = new InactivityTimerTask( activity, this );
    // A single-shot schedule: for example, startInactivityTimer(5000) fires "Inactive" 5000 ms
    // after the latest touch or restart, and the task itself schedules the next round.
    inactivityTimer.schedule( inactivityTask, time );
  }

  public void restartInactivityTimer() {
    if( inactivityTask != null ) {
      startInactivityTimer( inactivityTime );
    }
  }

  public void stopInactivityTimer() {
    if( inactivityTask != null ) {
      inactivityTask.cancel();
      inactivityTask = null;
      activity.getWidgetToolkit().removeTouchEventListener( this );
    }
  }

  public void pauseInactivityTimer() {
    if( inactivityTask != null ) {
      // The reference is kept on purpose, and so is the touch listener, so that
      // restartInactivityTimer can still restart the countdown on RESUME.
      inactivityTask.cancel();
    }
  }

  @Override
  public void onTouchEvent( MotionEvent event ) {
    if( inactivityTask != null ) {
      // Each touch cancels and replaces the pending task, so the countdown always measures time
      // since the last touch.
      restartInactivityTimer();
    }
  }

  public void setScreenProtection( boolean noSnapshots ) {
    if( transport != null ) {
      if( noSnapshots ) {
        // After this, every transport result shows or hides the overlay; turning protection off
        // also removes an overlay that is already showing.
        transport.addTransportListener( screenProtectionListener );
      } else {
        transport.removeTransportListener( screenProtectionListener );
        hideScreenProtection();
      }
    }
  }

  public String getVersion() {
    return getPackageInfo().versionName;
  }

  public String getVersionId() {
    // versionCode is an int and is returned in decimal form, e.g. 42 becomes "42".
    return Integer.toString( getPackageInfo().versionCode );
  }

  public String getIdentifier() {
    return getPackageInfo().packageName;
  }

  public String getResourceBaseUri() {
    return getJavaScriptApp().getBaseUri();
  }

  // Covers the window with an opaque black overlay
  void showScreenProtection() {
    if( screenProtectionView == null ) {
      // A panel window of full size that is opaque and black hides the app content while the last
      // request has failed.
      screenProtectionView = new View( activity );
      screenProtectionView.setBackgroundDrawable( new ColorDrawable( Color.BLACK ) );
      LayoutParams layoutParams = new LayoutParams( LayoutParams.FILL_PARENT,
                                                    LayoutParams.FILL_PARENT,
                                                    LayoutParams.TYPE_APPLICATION_PANEL,
                                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                                    PixelFormat.OPAQUE );
      WindowManager manager = ( WindowManager )activity.getSystemService( Context.WINDOW_SERVICE );
      manager.addView( screenProtectionView, layoutParams );
    }
  }

  void hideScreenProtection() {
    if( screenProtectionView != null ) {
      WindowManager manager = ( WindowManager )activity.getSystemService( Context.WINDOW_SERVICE );
      manager.removeView( screenProtectionView );
      screenProtectionView = null;
    }
  }

  public void restartApp() {
    Intent data = new Intent();
    data.putExtra( "url", getJavaScriptApp().getBaseUri() );
    // The base URI travels back to whoever started the activity in the "url" extra, together with
    // result code 3.
    activity.setResult( 3, data );
    activity.finish();
  }

  public void installPatch( String fileName ) {
    patchManager.downloadPatch( fileName );
  }

  private JavaScriptApp getJavaScriptApp() {
    // Reads the JavaScriptApp parcel from the intent the activity was created with, not from any
    // later intent.
    return ( JavaScriptApp )activity.getIntentOfCreate().getParcelableExtra( "javaScriptApp" );
  }

  void setInactivityTimer( Timer timer ) {
    inactivityTimer = timer;
  }

  void setInactivityTask( InactivityTimerTask inactivityTask ) {
    this.inactivityTask = inactivityTask;
  }

  /**
   * Transport callbacks only post work, because adding or removing the overlay window must happen
   * on the UI thread.
   */
  static class ScreenProtectionTransportListener extends TransportListenerAdapter {

    private final TabrisActivity activity;
    private final App app;

    public ScreenProtectionTransportListener( TabrisActivity activity, App app ) {
      this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
      this.app = ParamCheck.notNull( app, App.class );
    }

    @Override
    public void requestFailed( ITransportRequest request, ITransportResult result ) {
      activity.getWidgetToolkit().executeInUiThread( new Runnable() {

        @Override
        public void run() {
          app.showScreenProtection();
        }
      } );
    }

    @Override
    public void requestSucceeded( ITransportRequest request, ITransportResult result ) {
      activity.getWidgetToolkit().executeInUiThread( new Runnable() {

        @Override
        public void run() {
          app.hideScreenProtection();
        }
      } );
    }
  }

  /**
   * Keeps the pending URL until a head arrives without an "error" header; heads with errors leave
   * it registered so the URL stays available.
   */
  static class ResetOpenUrlParserCallback extends ProtocolParserCallbackAdapter {

    private final IProtocolParser parser;

    ResetOpenUrlParserCallback( IProtocolParser parser ) {
      this.parser = parser;
    }

    @Override
    public void headFound( Head head ) {
      if( !head.hasHeader( "error" ) ) {
        // Removing itself means it runs at most once; each call that registered a callback gets
        // its own instance.
        parser.removeProtocolParserCallback( this );
        OpenUrl.resetUrl();
      }
    }
  }

  /**
   * Passes the patch outcome to the remote object as a "patchInstall" event whose payload key is
   * either "success" or "error".
   */
  static class PatchInstallListener implements PatchManager.IPatchInstallListener {

    private final TabrisActivity activity;
    private final App app;

    public PatchInstallListener( TabrisActivity activity, App app ) {
      this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
      this.app = ParamCheck.notNull( app, App.class );

    }

    @Override
    public void patchInstalled( String successContent ) {
      activity.getRemoteObject( app ).notify( "patchInstall", "success", successContent );
    }

    @Override
    public void patchInstallFailed( String error ) {
      activity.getRemoteObject( app ).notify( "patchInstall", "error", error );
    }
  }

  /**
   * A new instance is needed for every scheduling, because a TimerTask that has run or been
   * cancelled cannot be scheduled again.
   */
  static class InactivityTimerTask extends TimerTask {

    private final TabrisActivity activity;
    private final App app;

    public InactivityTimerTask( TabrisActivity activity, App app ) {
      this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
      this.app = ParamCheck.notNull( app, App.class );
    }

    @Override
    public void run() {
      // The Timer thread hands over to the UI thread, which owns the JavaScript runtime.
      activity.runOnUiThread( new Runnable() {
        @Override
        public void run() {
          activity.getRemoteObject( app ).notify( "Inactive" );
          // Rescheduling after firing makes "Inactive" repeat every inactivityTime milliseconds until
          // the timer is stopped.
          app.restartInactivityTimer();
        }
      } );
    }
  }
}
