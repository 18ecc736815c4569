/*
 * Creates the drawer view inside the activity's drawer layout, routes key events to it, and
 * forwards open and close calls to it. The UI's navigation icon depends on whether a drawer
 * exists, so both create and destroy end by asking the registered UI, if there is one, to update
 * that icon.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.UI;
import com.eclipsesource.tabris.android.internal.toolkit.view.UIDrawer;
import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

/**
 * Operator for "tabris.UIDrawer": a drawer at the start edge of the activity's drawer layout that
 * holds widgets like a Composite; calls open and close.
 */
public class UIDrawerOperator extends AbstractWidgetOperator {

  public static final String TYPE = "tabris.UIDrawer";

  public UIDrawerOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    UIDrawer drawer = new UIDrawer( getActivity(), null );
    // The drawer fills the drawer layout, and UIDrawer.GRAVITY in the layout params tells
    // DrawerLayout which edge it slides from.
    drawer.setLayoutParams( new DrawerLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                                                           ViewGroup.LayoutParams.MATCH_PARENT,
                                                           UIDrawer.GRAVITY ) );
    DrawerLayout drawerLayout = ( DrawerLayout )getActivity().findViewById( R.id.ui_drawer_layout );
    initiateNewView( operation, drawer, drawerLayout );
    // Registered so the drawer receives the activity's key events; destroy removes it again.
    getWidgetToolkit().addKeyEventListener( drawer );
    updateNavigationIcon();
  }

  private void updateNavigationIcon() {
    UI ui = getObjectRegistry().getObjectByType( UI.class );
    // No UI may be registered yet, in which case nothing is updated.
    if( ui != null ) {
      ui.updateNavigationIcon();
    }
  }

  @Override
  public Object call( CallOperation operation ) {
    ValidationUtil.validateCallOperation( operation );
    UIDrawer drawer = findObjectById( operation.getTarget(), UIDrawer.class );
    // Any other method name is ignored, and the call always returns null.
    if( "open".equals( operation.getMethod() ) ) {
      drawer.open();
    } else if( "close".equals( operation.getMethod() ) ) {
      drawer.close();
    }
    return null;
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    // The listener is removed before super.destroy because the lookup by id needs the drawer to
    // still be registered.
    getWidgetToolkit().removeKeyEventListener( findObjectById( operation.getTarget(), UIDrawer.class ) );
    super.destroy( operation );
    updateNavigationIcon();
  }
}
