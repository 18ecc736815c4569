/*
 * Starts a Tabris client that talks to a server over HTTP. The caller first obtains the message
 * sender and widget toolkit from the create methods, which store them in fields, and then calls
 * run(). run() wires a protocol runner, operators, transport listeners and the device and app
 * objects, then sends the initial GET request. When the server's reply causes a Display to be
 * registered, the object registry calls back objectRegistered(), which sends the initial POST
 * describing the surface, synchronizes the client store and attaches the app to toolkit events.
 * Creating this strategy also changes static platform behavior for the whole process.
 */
package com.eclipsesource.tabris.android.internal;

import android.os.Looper;
import android.view.Gravity;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.javascript.PatchManager;
import com.eclipsesource.tabris.android.internal.toolkit.AndroidWidgetToolkit;
import com.eclipsesource.tabris.android.internal.toolkit.ClientStoreSynchronizer;
import com.eclipsesource.tabris.android.internal.toolkit.CroutonProgressIndicator;
import com.eclipsesource.tabris.android.internal.toolkit.Device;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.OperatorLoader;
import com.eclipsesource.tabris.android.internal.toolkit.nativeaccess.App;
import com.eclipsesource.tabris.android.internal.toolkit.operator.AppOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.BrowserOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.DeviceOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ServerPushOperator;
import com.eclipsesource.tabris.android.internal.toolkit.view.CheckServerAppStateListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.Display;
import com.eclipsesource.tabris.client.core.IMessageSender;
import com.eclipsesource.tabris.client.core.ObjectRegistry;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.http.HttpMessageSender;
import com.eclipsesource.tabris.client.core.http.HttpTabrisRunner;
import com.eclipsesource.tabris.client.core.http.InitialGetRequestRunnable;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.parser.IProtocolParser;
import com.eclipsesource.tabris.client.core.transport.ITransport;

public class HttpBootStrategy implements IBootStrategy, ObjectRegistry.IObjectRegistryListener {

  private final TabrisActivity activity;
  private final ITransport transport;
  private final IProtocolParser parser;
  private final ClientStoreSynchronizer clientStoreSynchronizer;
  private final App app;
  /**
   * Both are null until createMessageSender() and createWidgetToolkit() run; run() and the
   * registry callback dereference them, so those calls must come first.
   */
  protected HttpMessageSender sender;
  protected IAndroidWidgetToolkit toolkit;
  private HttpAbsoluteUriBuilder absoluteUriBuilder;

  public HttpBootStrategy( TabrisActivity activity, ITransport transport, IProtocolParser parser ) {
    this( activity, transport, parser, new ClientStoreSynchronizer( activity ), 
       new App( activity, new PatchManager( activity, PatchManager.getPatchDir( activity) ), transport, parser ) );
  }

  HttpBootStrategy( TabrisActivity activity,
                    ITransport transport,
                    IProtocolParser parser,
                    ClientStoreSynchronizer clientStoreSynchronizer, 
                    App app ) {
    this.activity = activity;
    this.transport = transport;
    this.parser = parser;
    this.clientStoreSynchronizer = clientStoreSynchronizer;
    this.app = app;
    this.absoluteUriBuilder = new HttpAbsoluteUriBuilder( transport );
    // Writes static fields, so every later reader of PlatformBehavior in the process sees touch
    // consumption on and top text alignment, until resetPlatformBehavior() is called.
    configurePlatformBehavior();
  }

  private void configurePlatformBehavior() {
    PlatformBehavior.viewConsumesTouch = true;
    PlatformBehavior.verticalTextViewAlignment = Gravity.TOP;
  }

  @Override
  public IMessageSender createMessageSender() {
    sender = new HttpMessageSender( transport, parser );
    return sender;
  }

  @Override
  public IAndroidWidgetToolkit createWidgetToolkit() {
    toolkit = new AndroidWidgetToolkit( activity, Looper.myQueue() );
    toolkit.setImageProvider( new ImageProvider( activity, absoluteUriBuilder ) );
    return toolkit;
  }

  @Override
  public void run() {
    // The runner must exist before the operators are loaded because ServerPushOperator takes it,
    // and it is added as a parser callback so it receives parsed protocol messages.
    HttpTabrisRunner runner = createHttpTabrisRunner();
    initOperators( runner );
    transport.addTransportListener( new HttpErrorTransportListener( toolkit ) );
    ObjectRegistry objectRegistry = toolkit.getObjectRegistry();
    // The listener is registered before the initial GET is sent, so the Display created from the
    // server's reply is seen by objectRegistered().
    objectRegistry.addObjectRegistryListener( this );
    // The device object has to be created here, because the registry callback and
    // populateInitialRequest later look it up under "tabris.Device".
    initDevice();
    objectRegistry.register( "tabris.App", app, "tabris.App" );
    initProgressIndicator();
    sendInitialGetRequest();
  }

  /**
   * Internal and external operators load first; the app, server-push and browser operators are
   * then registered explicitly with the objects they need.
   */
  public void initOperators( HttpTabrisRunner runner ) {
    OperatorLoader operatorLoader = new OperatorLoader( activity );
    operatorLoader.loadInternalOperators();
    operatorLoader.loadExternalOperators();
    operatorLoader.registerOperator( new AppOperator( activity ) );
    operatorLoader.registerOperator( new ServerPushOperator( activity, runner ) );
    operatorLoader.registerOperator( new BrowserOperator( activity, absoluteUriBuilder ) );
  }

  private void initDevice() {
    // Expects the operator registry to hold a DeviceOperator under "tabris.Device"; any other type
    // fails the cast, and a missing entry fails on create.
    DeviceOperator deviceOperator = (DeviceOperator)toolkit.getOperatorRegistry().get( "tabris.Device" );
    deviceOperator.create( "tabris.Device", "tabris.Device", new Properties() );
  }

  private HttpTabrisRunner createHttpTabrisRunner() {
    HttpTabrisRunner tabrisRunner = new HttpTabrisRunner( sender, toolkit, parser, transport );
    parser.addProtocolParserCallback( tabrisRunner );
    return tabrisRunner;
  }

  private void initProgressIndicator() {
    CroutonProgressIndicator progressIndicator = new CroutonProgressIndicator( activity );
    toolkit.addAppStateListener( progressIndicator );
    transport.addTransportListener( progressIndicator );
  }

  private void sendInitialGetRequest() {
    // The extra may be absent, in which case null is passed to the request runnable.
    String requiredServerId = activity.getIntentOfCreate().getStringExtra( "requiredServerId" );
    sender.executeAsync( new InitialGetRequestRunnable( transport, toolkit, parser, requiredServerId ) );
  }

  @Override
  public void objectRegistered( String id, Object object, String type ) {
    // Only a Display triggers the start sequence, and removing the listener right away keeps the
    // sequence from running again for a later Display.
    if( object instanceof Display ) {
      toolkit.getObjectRegistry().removeObjectRegistryListener( this );
      registerServerStateChecker( toolkit );
      // The initial POST is sent before the device starts monitoring changes and before the app
      // listens to state and key events.
      sendInitialPostRequest( activity.getRemoteObject( object ) );
      clientStoreSynchronizer.synchronize();
      getDevice().startMonitoringChanges();
      toolkit.addAppStateListener( app );
      toolkit.addKeyEventListener( app );
    }
  }

  private void registerServerStateChecker( IAndroidWidgetToolkit toolkit ) {
    CheckServerAppStateListener listener = new CheckServerAppStateListener( activity );
    parser.addProtocolParserCallback( listener );
    toolkit.addAppStateListener( listener );
  }

  public void sendInitialPostRequest( RemoteObject remoteObject ) {
    // The "rwt_initialize" header marks this POST as the session's initializing request.
    sender.appendHeader( "rwt_initialize", true );
    populateInitialRequest( remoteObject );
    sender.send();
  }

  /**
   * Fills the Display's remote object with bounds, color depth, per-axis DPI and a cursor location
   * fixed at 0,0, then has the device and app add their own info.
   */
  private void populateInitialRequest( RemoteObject remoteObject ) {
    remoteObject.set( "bounds", getBounds() );
    remoteObject.set( "colorDepth", toolkit.getSurfaceColorDepth() );
    remoteObject.set( "dpi", new int[] {
                        toolkit.getSurfaceDpiX(),
                        toolkit.getSurfaceDpiY()
    } );
    remoteObject.set( "cursorLocation", new int[] {
      0, 0
    } );
    getDevice().applyDeviceInfo();
    app.applyAppInfo();
  }

  private Device getDevice() {
    return toolkit.getObjectRegistry().getObject( "tabris.Device", Device.class );
  }

  /**
   * Width and height are converted with the toolkit's density factor, and the origin is always
   * 0,0.
   */
  private int[] getBounds() {
    int width = toolkit.divideByDensityFactor( toolkit.getSurfaceWidth() );
    int height = toolkit.divideByDensityFactor( toolkit.getSurfaceHeight() );
    return new int[] {
      0, 0, width, height
    };
  }

  @Override
  public void objectUnregistered( String id, Object object, String type ) {
  }

  ITransport getTransport() { 
    return transport; 
  }
  
}
