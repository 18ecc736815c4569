/*
 * Boots a Tabris app whose logic runs in JavaScript on the device. The message sender it creates
 * forwards notify events to the JavaScript bridge, and the widget toolkit it creates loads images
 * through the URI builder. run() works in a fixed order: it sets up the developer console when
 * requested, hooks the bridge and console into debug support, registers operators and creates the
 * device object. It then deletes outdated patches and finally evaluates the app's scripts. The
 * same bridge and Console are shared by the message sender, the developer console, debug support
 * and the running scripts.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.debug.IDebugSupport;
import com.eclipsesource.tabris.android.internal.IBootStrategy;
import com.eclipsesource.tabris.android.internal.toolkit.AndroidWidgetToolkit;
import com.eclipsesource.tabris.android.internal.toolkit.DeveloperConsoleDrawer;
import com.eclipsesource.tabris.android.internal.toolkit.DeveloperConsoleView;
import com.eclipsesource.tabris.android.internal.toolkit.Device;
import com.eclipsesource.tabris.android.internal.toolkit.IAbsoluteUriBuilder;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.OperatorLoader;
import com.eclipsesource.tabris.android.internal.toolkit.operator.AppOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.BrowserOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.DeviceOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.HttpRequestOperator;
import com.eclipsesource.tabris.client.core.IMessageSender;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

public class JavaScriptBootStrategy implements IBootStrategy {

  private final TabrisActivity activity;
  private final JavaScriptApp javaScriptApp;
  private final IJavaScriptBridge javaScriptBridge;
  private final Console console;
  private final PatchManager patchManager;
  private final IAbsoluteUriBuilder uriBuilder;

  public JavaScriptBootStrategy( TabrisActivity activity,
                                 JavaScriptApp javaScriptApp,
                                 IJavaScriptBridge javaScriptBridge,
                                 Console console,
                                 PatchManager patchManager,
                                 IAbsoluteUriBuilder uriBuilder )
  {
    // All six arguments are required: each ParamCheck call rejects null, and its result is stored.
    this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
    this.javaScriptApp = ParamCheck.notNull( javaScriptApp, JavaScriptApp.class );
    this.javaScriptBridge = ParamCheck.notNull( javaScriptBridge, IJavaScriptBridge.class );
    this.patchManager = ParamCheck.notNull( patchManager, PatchManager.class );
    this.console = ParamCheck.notNull( console, Console.class );
    this.uriBuilder = ParamCheck.notNull( uriBuilder, IAbsoluteUriBuilder.class );
  }

  @Override
  public IMessageSender createMessageSender() {
    return new JavaScriptMessageSender( javaScriptBridge );
  }

  @Override
  public IAndroidWidgetToolkit createWidgetToolkit() {
    // Looper.myQueue() takes the message queue of the calling thread, so this must be called on a
    // thread that has a Looper.
    AndroidWidgetToolkit widgetToolkit = new AndroidWidgetToolkit( activity, Looper.myQueue() );
    widgetToolkit.setImageProvider( new ImageProvider( activity, uriBuilder ) );
    return widgetToolkit;
  }

  @Override
  public void run() {
    enableDeveloperConsole();
    enableDebugSupport();
    // initDevice needs a DeviceOperator registered under "tabris.Device" in the toolkit's operator
    // registry, so it runs after the operators are loaded. Scripts run last, once every native
    // part is in place.
    initOperators();
    initDevice( activity.getWidgetToolkit() );
    patchManager.deleteOutdatedPatches();
    runJavaScript();
  }

  private void enableDeveloperConsole() {
    // The developer console is wired up only when the launching intent carries a true "devMode"
    // extra; a missing extra counts as false.
    if( activity.getIntentOfCreate().getBooleanExtra( "devMode", false ) ) {
      DeveloperConsoleDrawer developerConsoleDrawer
        = ( DeveloperConsoleDrawer )activity.findViewById( R.id.developer_console_drawer );
      // Unlocking lets the drawer be opened. As a key event listener it can react to key presses,
      // and adding the view as a ConsoleListener makes every console message show up in it.
      developerConsoleDrawer.setDrawerLockMode( DrawerLayout.LOCK_MODE_UNLOCKED );
      activity.getWidgetToolkit().addKeyEventListener( developerConsoleDrawer );
      DeveloperConsoleView developerConsoleView
        = ( DeveloperConsoleView )activity.findViewById( R.id.developer_console );
      developerConsoleView.setJavaScriptBridge( javaScriptBridge );
      console.addConsoleListener( developerConsoleView );
    }
  }

  void enableDebugSupport() {
    IDebugSupport debugSupport = activity.getDebugSupport();
    // new Handler() binds to the Looper of the thread calling run(); the evaluator receives it
    // together with the bridge.
    debugSupport.setJavaScriptEvaluator( new V8JavaScriptEvaluator( new Handler(), javaScriptBridge ) );
    debugSupport.setConsole( console );
  }

  private void initOperators() {
    OperatorLoader operatorLoader = new OperatorLoader( activity );
    operatorLoader.loadInternalOperators();
    operatorLoader.loadExternalOperators();
    operatorLoader.registerOperator( new BrowserOperator( activity, uriBuilder ) );
    operatorLoader.registerOperator( new AppOperator( activity ) );
    operatorLoader.registerOperator( new HttpRequestOperator( activity, uriBuilder ) );
  }

  private void initDevice( IAndroidWidgetToolkit toolkit ) {
    // The cast throws ClassCastException if the entry is not a DeviceOperator, and a missing entry
    // gives null here. The device object is created with id and type both "tabris.Device", the
    // same id getDevice() later uses to find it in the object registry.
    DeviceOperator deviceOperator = ( DeviceOperator )toolkit.getOperatorRegistry().get( "tabris.Device" );
    deviceOperator.create( "tabris.Device", "tabris.Device", new Properties() );
    getDevice().startMonitoringChanges();
  }

  private void runJavaScript() {
    try {
      // The bridge is initialized before any script runs. Scripts are evaluated in the iteration
      // order of the app's file map, and start() is called only after all of them succeed.
      javaScriptBridge.init( uriBuilder, console );
      for( String script : javaScriptApp.getFiles().values() ) {
        javaScriptBridge.evaluateScript( script );
      }
      javaScriptBridge.start();
    } catch( Exception exception ) {
      new JavaScriptErrorDialog( activity ).show( exception );
    }
  }

  Device getDevice() {
    return activity.getWidgetToolkit().getObjectRegistry().getObject( "tabris.Device", Device.class );
  }
}
