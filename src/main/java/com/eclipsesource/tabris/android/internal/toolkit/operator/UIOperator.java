package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.util.ColorUtil;
import com.eclipsesource.tabris.android.internal.toolkit.view.UI;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

import java.util.List;

/**
 * Operator for "tabris.UI": the UI over the activity's toolbar and drawer layout for the shell
 * named by "shell". Properties activePage, foreground, background, toolbarVisible; event
 * ShowPreviousPage.
 */
public class UIOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.UI";

  public UIOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    Toolbar toolbar = ( Toolbar )getActivity().findViewById( R.id.toolbar );
    toolbar.setVisibility( View.VISIBLE );
    DrawerLayout drawerLayout = ( DrawerLayout )getActivity().findViewById( R.id.ui_drawer_layout );
    UI ui = new UI( getActivity(), operation.getProperties().getStringChecked( "shell" ), toolbar, drawerLayout );
    getObjectRegistry().register( operation.getTarget(), ui, operation.getType() );
    getWidgetToolkit().addKeyEventListener( ui );
    applyProperties( ui, operation.getProperties() );
  }

  @Override
  public void set( SetOperation operation ) {
    ValidationUtil.validateSetOperation( operation );
    applyProperties( findObjectById( operation.getTarget(), UI.class ), operation.getProperties() );
  }

  private void applyProperties( UI ui, Properties properties ) {
    if( properties.hasProperty( "foreground" ) ) {
      List<Integer> foreground = properties.getList( "foreground", Integer.class );
      ui.setForeground( foreground != null ? Integer.valueOf( ColorUtil.colorTupleToInt( foreground ) ) : null );
    }
    if( properties.hasProperty( "background" ) ) {
      ui.setBackground( ColorUtil.colorTupleToInt( properties.getList( "background", Integer.class ) ) );
    }
    if( properties.hasProperty( "toolbarVisible" ) ) {
      ui.setVisibility( properties.getBooleanSafe( "toolbarVisible" ) ? View.VISIBLE : View.GONE );
    }
    if( properties.hasProperty( "activePage" ) ) {
      ui.activatePage( properties.getString( "activePage" ) );
    }
  }

  @Override
  public Object get( String target, String property ) {
    UI ui = findObjectById( target, UI.class );
    switch( property ) {
      case "activePage":
        return ui.getActivePageId();
      case "toolbarVisible":
        return Boolean.valueOf( ui.getVisibility() == View.VISIBLE );
      case "foreground":
        return ui.getForegroundColor() != null ? ColorUtil.intToColorTuple( ui.getForegroundColor() ) : null;
      case "background":
        return ColorUtil.intToColorTuple( ui.getBackgroundColor() );
      default:
        return null;
    }
  }

  @Override
  public void listen( ListenOperation operation ) {
    ValidationUtil.validateListenOperation( operation );
    updateListenOnRemoteObject( operation );
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    ValidationUtil.validateDestroyOperation( operation );
    UI ui = findObjectById( operation.getTarget(), UI.class );
    ui.setVisibility( View.GONE );
    getWidgetToolkit().removeKeyEventListener( ui );
    getObjectRegistry().unregister( operation.getTarget() );
  }
}
