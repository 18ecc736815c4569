/*
 * Registers a Menu for each create, turns Show and Hide listens on its remote object on or off
 * from listen operations, and shows the menu immediately when a call's method name contains
 * "showMenu". Listen requires the target menu to be registered and fails through
 * ParamCheck.ensureState with a "not found" message otherwise. Show and Hide are read
 * independently, so one listen operation can change either, both or neither.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.Menu;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.Operation;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

public class MenuOperator extends AbstractAndroidOperator {

  public static final String TYPE = "rwt.widgets.Menu";

  private static final String METHOD_SHOW_MENU = "showMenu";

  public MenuOperator( TabrisActivity tabrisActivity ) {
    super( tabrisActivity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    Menu menu = new Menu( getActivity() );
    getObjectRegistry().register( operation.getTarget(), menu, operation.getType() );
  }

  @Override
  public void listen( ListenOperation operation ) {
    ValidationUtil.validateListenOperation( operation );
    Properties properties = operation.getProperties();
    Menu menu = resolveTarget( operation );
    ensureMenuFound( menu, operation.getTarget() );
    listen( menu, properties, "Show" );
    listen( menu, properties, "Hide" );
  }

  private Menu resolveTarget( Operation operation ) {
    return findObjectById( operation.getTarget(), Menu.class );
  }

  private void ensureMenuFound( Menu menu, String target ) {
    ParamCheck.ensureState( menu != null, "Menu " + target + " not found." );
  }

  /**
   * A missing key leaves that listen unchanged; true adds it and false removes it. For {Show:
   * true}, Show is added and Hide stays as it was.
   */
  private void listen( Menu menu, Properties properties, String listenType ) {
    Boolean listen = properties.getBoolean( listenType );
    if( listen != null ) {
      switchListen( menu, listenType, listen );
    }
  }

  @Override
  public Object call( CallOperation operation ) {
    ValidationUtil.validateCallOperation( operation );
    String method = operation.getMethod();
    // Matched with contains rather than equals, so any method name that includes "showMenu"
    // triggers it; the result is always null.
    if( method.contains( METHOD_SHOW_MENU ) ) {
      Menu menu = findObjectById( operation.getTarget(), Menu.class );
      menu.showImmediately();
    }
    return null;
  }

  private void switchListen( Menu menu, String listenType, boolean listen ) {
    // The remote object is looked up by the menu instance, not by the target id.
    RemoteObject remoteObject = getActivity().getRemoteObject( menu );
    if( listen ) {
      remoteObject.addListen( listenType );
    } else {
      remoteObject.removeListen( listenType );
    }
  }

}
