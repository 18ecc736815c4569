/*
 * Builds the client's operators and registers each one in the widget toolkit's operator registry
 * under the type the operator reports. The constructor captures the activity, a TabrisContextImpl
 * wrapping it, and the registry, and both load methods depend on them. loadInternalOperators
 * creates a fixed set of built-in operators from the activity. loadExternalOperators reads class
 * names from the application's manifest meta-data, creates each class by reflection, drops and
 * logs those that fail, and registers the rest. Every registration goes through registerOperator,
 * which throws IllegalStateException for an operator whose type is null.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.TabrisContext;
import com.eclipsesource.tabris.android.internal.TabrisContextImpl;
import com.eclipsesource.tabris.android.internal.toolkit.nativeaccess.GeolocationOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.AnimationOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.AppLauncherOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.AppManagerOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ButtonOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.CameraOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.CanvasOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ClientDialogOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ClientStoreOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.CollectionViewOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ComboOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.CompositeOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.DateTimeOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.DeviceOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.DisplayOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.GestureRecognizerOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.GraphicalContextOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.GridColumnOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.GridItemOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.GridOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.GroupOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ImageViewOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.LabelOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ListOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.MenuItemOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.MenuOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.PrinterOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ProgressBarOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.RefreshCompositeOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.RefreshHandlerOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ScaleOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ScrollBarOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ScrolledCompositeOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.SearchActionOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.SeparatorOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ShellOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.SwipeOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.SwitchOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.TabFolderOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.TabItemOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.TextInputOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.TextOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.TextReplacementOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.TextSizeMeasurementOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.TextViewOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.TimerOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ToolBarOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ToolItemOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.UIActionOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.UIDrawerOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.UIOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.UIPageOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.VideoOperator;
import com.eclipsesource.tabris.android.internal.toolkit.operator.XCallbackOperator;
import com.eclipsesource.tabris.client.core.IOperator;
import com.eclipsesource.tabris.client.core.OperatorRegistry;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * This class is responsible for registering all internal and external {@link IOperator}s implementations to the
 * {@link OperatorRegistry}. All internal operators are registered at once whereas there is an optional
 * possibility to register external operators.
 * <p/>
 * External operators can be injected by adding the operator class name to the AndroidManifest of the
 * target application:
 *
 *
 * Manifest example for adding external operators:
 *
 * <application ...>
 *   ...
 *   <meta-data android:name="com.eclipsesource.tabris.android.OPERATOR1" android:value="com.example.CustomOperator1" />
 *   <meta-data android:name="com.eclipsesource.tabris.android.OPERATOR2" android:value="com.example.CustomOperator2" />
 * </application>
 */
public class OperatorLoader {

  /**
   * Keys are matched with startsWith, so "...OPERATOR1", "...OPERATOR2", the bare prefix and any
   * other suffix all count as external operator entries.
   */
  private static final String META_DATA_PREFIX = "com.eclipsesource.tabris.android.OPERATOR";

  private final TabrisActivity activity;
  private final TabrisContext tabrisContext;
  private final OperatorRegistry operatorRegistry;

  public OperatorLoader(final TabrisActivity activity) {
    // The context and the registry below are both derived from the activity, so it has to be
    // non-null here.
    this.activity = ParamCheck.notNull(activity, TabrisActivity.class);
    // This context is used only by external operators that declare an (Activity, TabrisContext)
    // constructor; internal operators receive only the activity.
    tabrisContext = new TabrisContextImpl(activity);
    // The registry is fetched once, and every later registration from either load method goes into
    // this same instance.
    operatorRegistry = activity.getWidgetToolkit().getOperatorRegistry();
  }

  /**
   * Operators are registered in the listed order. If one reports a null type, the
   * IllegalStateException stops the method and none of the following operators are registered.
   */
  public void loadInternalOperators() {
    registerOperator(new AnimationOperator(activity));
    registerOperator(new AppLauncherOperator(activity));
    registerOperator(new AppManagerOperator(activity));
    registerOperator(new ButtonOperator(activity));
    registerOperator(new CameraOperator(activity));
    registerOperator(new CanvasOperator(activity));
    registerOperator(new ClientDialogOperator(activity));
    registerOperator(new ClientStoreOperator(activity));
    registerOperator(new CollectionViewOperator(activity));
    registerOperator(new ComboOperator(activity));
    registerOperator(new CompositeOperator(activity));
    registerOperator(new DateTimeOperator(activity));
    registerOperator(new DeviceOperator(activity));
    registerOperator(new DisplayOperator(activity));
    registerOperator(new GeolocationOperator(activity));
    registerOperator(new GestureRecognizerOperator(activity));
    registerOperator(new GraphicalContextOperator(activity));
    registerOperator(new GridOperator(activity));
    registerOperator(new GridItemOperator(activity));
    registerOperator(new GridColumnOperator(activity));
    registerOperator(new GroupOperator(activity));
    registerOperator(new ImageViewOperator(activity));
    registerOperator(new LabelOperator(activity));
    registerOperator(new ListOperator(activity));
    registerOperator(new MenuItemOperator(activity));
    registerOperator(new MenuOperator(activity));
    registerOperator(new PrinterOperator(activity));
    registerOperator(new ProgressBarOperator(activity));
    registerOperator(new RefreshCompositeOperator(activity));
    registerOperator(new RefreshHandlerOperator(activity));
    registerOperator(new ScaleOperator(activity));
    registerOperator(new SearchActionOperator(activity));
    registerOperator(new ScrollBarOperator(activity));
    registerOperator(new ScrolledCompositeOperator(activity));
    registerOperator(new ShellOperator(activity));
    registerOperator(new SeparatorOperator(activity));
    registerOperator(new SwipeOperator(activity));
    registerOperator(new SwitchOperator(activity));
    registerOperator(new TabFolderOperator(activity));
    registerOperator(new TabItemOperator(activity));
    registerOperator(new TextOperator(activity));
    registerOperator(new TextInputOperator(activity));
    registerOperator(new TextViewOperator(activity));
    registerOperator(new TextReplacementOperator(activity));
    registerOperator(new TextSizeMeasurementOperator(activity));
    registerOperator(new TimerOperator(activity));
    registerOperator(new ToolBarOperator(activity));
    registerOperator(new ToolItemOperator(activity));
    registerOperator(new UIDrawerOperator(activity));
    registerOperator(new UIOperator(activity));
    registerOperator(new UIPageOperator(activity));
    registerOperator(new UIActionOperator(activity));
    registerOperator(new VideoOperator(activity));
    registerOperator(new XCallbackOperator(activity));
  }

  /**
   * Classes that cannot be loaded or constructed are already filtered out and logged by
   * instantiateOperators. An instance that reports a null type still throws here and stops
   * registration of the remaining external operators.
   */
  public void loadExternalOperators() {
    List<String> operatorNames = loadOperatorNamesFromManifest();
    List<IOperator> operators = instantiateOperators(operatorNames);
    for (IOperator operator : operators) {
      registerOperator(operator);
    }
  }

  /**
   * Returns an empty list when the application has no meta-data or when its package lookup fails,
   * so external loading then registers nothing. If an entry's value is not a string,
   * Bundle.getString yields null. That null name later fails in Class.forName and is logged as
   * "Could not load operator null".
   */
  private List<String> loadOperatorNamesFromManifest() {
    List<String> operatorNames = new ArrayList<String>();
    try {
      PackageManager packageManager = activity.getPackageManager();
      // Without GET_META_DATA the returned ApplicationInfo does not carry the manifest meta-data,
      // and metaData would be null.
      ApplicationInfo info = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
      Bundle metaData = info.metaData;
      // metaData is null when the application element declares no meta-data entries.
      if (metaData != null) {
        Set<String> keys = metaData.keySet();
        for (String key : keys) {
          if (key.startsWith(META_DATA_PREFIX)) {
            operatorNames.add(metaData.getString(key));
          }
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      // The error is logged and not rethrown, so startup continues with whatever names were
      // collected, which is normally none.
      Log.e("OperatorLoader", "Could not get application info for " + activity.getPackageName(), e);
    }
    return operatorNames;
  }

  /**
   * Keeps the manifest order of successfully created operators. Each name that yields null is
   * reported through the activity's debug log and skipped.
   */
  private List<IOperator> instantiateOperators(final List<String> operatorNames) {
    List<IOperator> operators = new ArrayList<IOperator>();
    for (String operatorName : operatorNames) {
      IOperator operator = instantiateOperator(operatorName);
      if (operator != null) {
        operators.add(operator);
      } else {
        activity.logDebug("OperatorLoader", "Could not load operator " + operatorName);
      }
    }
    return operators;
  }

  /**
   * Only public constructors are considered, and their parameter types must match exactly. When
   * both supported signatures exist, (Activity, TabrisContext) wins over (TabrisActivity). Any
   * exception returns null: an unknown class, a null name, an abstract class, a throwing
   * constructor, or a class that is not an IOperator (ClassCastException). A class with neither
   * constructor also yields null.
   */
  private IOperator instantiateOperator(final String operatorName) {
    IOperator operator = null;
    try {
      Class<?> operatorClass = Class.forName(operatorName);
      Constructor<?>[] constructors = operatorClass.getConstructors();
      Constructor<?> tabrisActivityConstructor = getConstructor(constructors, new Class[] {TabrisActivity.class});
      Constructor<?> activityContextConstructor = getConstructor(constructors, new Class[] {Activity.class, TabrisContext.class});
      if (activityContextConstructor != null) {
        operator = (IOperator)activityContextConstructor.newInstance(activity, tabrisContext);
      } else if (tabrisActivityConstructor != null) {
        operator = (IOperator)tabrisActivityConstructor.newInstance(activity);
      }
    } catch (Exception e) {
      // the operator could not be instantiated, null is returned
    }
    return operator;
  }

  /**
   * Arrays.equals compares the Class objects element by element with equals, so subtypes do not
   * match. For example, a constructor taking (Context, TabrisContext) is not found when looking
   * for {Activity, TabrisContext}. The loop stops at the first match and returns null when nothing
   * matches.
   */
  private Constructor<?> getConstructor(final Constructor<?>[] constructors, final Class[] parameterTypes) {
    Constructor<?> result = null;
    for (int i = 0; result == null && i < constructors.length; i++) {
      Constructor<?> constructor = constructors[i];
      if (Arrays.equals(constructor.getParameterTypes(), parameterTypes)) {
        result = constructor;
      }
    }
    return result;
  }

  /**
   * Registers a {@link com.eclipsesource.tabris.client.core.IOperator} implementation to the {@link OperatorRegistry}.
   *
   * @param operator The operator to register.
   * @throws IllegalStateException If the operator returns a null type.
   */

  public void registerOperator(IOperator operator) {
    // getType is called twice, once for the null check and once as the registry key, so it should
    // return the same value each time.
    if (operator.getType() != null) {
      operatorRegistry.register(operator.getType(), operator);
    } else {
      throw new IllegalStateException("The operator '" + operator.getClass()
          .getName() + "' returns a null type via getType()");
    }
  }

}
