/*
 * Binds the remote UI object to the activity's toolbar and drawer layout. Creation makes the
 * toolbar visible and registers the UI for key events. Properties map colour tuples and toolbar
 * visibility onto the UI and switch its active page, and get reads the same state back as protocol
 * values. Destroy hides the UI and unregisters its key listener; properties that get does not list
 * read as null.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.util.ColorUtil;
import com.eclipsesource.tabris.android.internal.toolkit.view.UI;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.List;

/**
 * Operator for "tabris.UI": the UI over the activity's toolbar and drawer layout for the shell
 * named by "shell". Properties activePage, foreground, background, toolbarVisible; event
 * ShowPreviousPage.
 */
public class UIOperator extends AbstractObjectOperator<UI> {

  public static final String TYPE = "tabris.UI";

  public UIOperator( TabrisActivity activity ) {
    super( activity, UI.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected UI createObject( String target, Properties properties ) {
    Toolbar toolbar = ( Toolbar )getActivity().findViewById( R.id.toolbar );
    toolbar.setVisibility( View.VISIBLE );
    DrawerLayout drawerLayout = ( DrawerLayout )getActivity().findViewById( R.id.ui_drawer_layout );
    // The shell id is fixed at creation, since applyProperties never reads "shell" again.
    UI ui = new UI( getActivity(), properties.getStringChecked( "shell" ), toolbar, drawerLayout );
    getWidgetToolkit().addKeyEventListener( ui );
    return ui;
  }

  @Override
  protected void applyProperties( UI ui, Properties properties ) {
    if( properties.hasProperty( "foreground" ) ) {
      List<Integer> foreground = properties.getList( "foreground", Integer.class );
      // A null tuple clears the foreground, which get then also reports as null.
      ui.setForeground( foreground != null ? Integer.valueOf( ColorUtil.colorTupleToInt( foreground ) ) : null );
    }
    if( properties.hasProperty( "background" ) ) {
      ui.setBackground( ColorUtil.colorTupleToInt( properties.getList( "background", Integer.class ) ) );
    }
    if( properties.hasProperty( "toolbarVisible" ) ) {
      // False uses GONE, so the hidden toolbar takes no space; get treats anything but VISIBLE as
      // false.
      ui.setVisibility( properties.getBooleanSafe( "toolbarVisible" ) ? View.VISIBLE : View.GONE );
    }
    if( properties.hasProperty( "activePage" ) ) {
      ui.activatePage( properties.getString( "activePage" ) );
    }
  }

  @Override
  public Object get( String target, String property ) {
    UI ui = findObject( target );
    switch( property ) {
      case "activePage":
        return ui.getActivePageId();
      case "toolbarVisible":
        return Boolean.valueOf( ui.getVisibility() == View.VISIBLE );
      case "foreground":
        // Foreground may be unset, so its tuple is built only when a colour is stored; background
        // is always converted.
        return ui.getForegroundColor() != null ? ColorUtil.intToColorTuple( ui.getForegroundColor() ) : null;
      case "background":
        return ColorUtil.intToColorTuple( ui.getBackgroundColor() );
      default:
        return null;
    }
  }

  @Override
  protected void destroyObject( UI ui ) {
    ui.setVisibility( View.GONE );
    getWidgetToolkit().removeKeyEventListener( ui );
  }
}
