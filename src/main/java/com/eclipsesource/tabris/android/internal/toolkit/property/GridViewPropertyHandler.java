/*
 * Extends the common view properties for grids. On each grid's first set it attaches a back key
 * listener, stored in the listener registry under the grid's id and added to the toolkit's key
 * listeners. That listener collapses the expanded row and reports a Collapse event, and
 * resetBackListener takes it off the toolkit again.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import android.view.KeyEvent;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IKeyEventListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.GridView;
import com.eclipsesource.tabris.client.core.ListenerRegistry;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Adds "itemHeight" (dp) and, to read, "topItemIndex" to the view properties, and gives each grid
 * a back key listener that collapses its expanded row.
 */
public class GridViewPropertyHandler<T extends GridView> extends ViewPropertyHandler<T> {

  public GridViewPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public void set( T gridView, Properties properties ) {
    super.set( gridView, properties );
    if( properties.hasProperty( "itemHeight" ) ) {
      gridView.setItemHeight( getWidgetToolkit().multiplyByDensityFactor( properties.getFloat( "itemHeight" ) ) );
      // The grid is refreshed so that rows already shown take the new height.
      gridView.refreshGrid();
    }
    String id = getActivity().getRemoteObject( gridView ).getId();
    ListenerRegistry listenerRegistry = getWidgetToolkit().getListenerRegistry();
    // Every set passes here, so the registry lookup keeps one listener per grid id; the grid must
    // already be registered as a remote object.
    if( listenerRegistry.findListener( id, BackListener.class ) == null ) {
      BackListener backListener = new BackListener( gridView );
      listenerRegistry.registerListener( id, backListener );
      getWidgetToolkit().addKeyEventListener( backListener );
    }
  }

  /**
   * "topItemIndex" is the index of the topmost shown row, which VirtualGridSupport reports.
   */
  @Override
  public Object get( T gridView, String property ) {
    return property.equals( "topItemIndex" )
           ? Integer.valueOf( gridView.getFirstVisiblePosition() )
           : super.get( gridView, property );
  }

  /**
   * Takes the grid's back key listener from the toolkit; the grid must still be registered.
   */
  public void resetBackListener( T gridView ) {
    String id = getActivity().getRemoteObject( gridView ).getId();
    getWidgetToolkit().removeKeyEventListener( getWidgetToolkit().getListenerRegistry().findListener( id, BackListener.class ) );
  }

  private class BackListener implements IKeyEventListener {

    private final GridView gridView;

    BackListener( GridView gridView ) {
      this.gridView = gridView;
    }

    @Override
    public boolean onKeyEvent( KeyEvent keyEvent ) {
      // Back is consumed only when the grid is on screen and a row is expanded; otherwise false
      // leaves the key to other listeners.
      if( keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && gridView.isShown() && gridView.getExpandedItem() != null ) {
        // collapse returns the row that was expanded, and its id goes out with the Collapse event.
        RemoteObject item = getActivity().getRemoteObject( gridView.collapse() );
        getActivity().getRemoteObject( gridView ).notify( "Collapse", "item", item.getId() );
        return true;
      }
      return false;
    }

    /**
     * Above the UI's back navigation (5000), below closing the drawer (5500).
     */
    @Override
    public int getKeyEventPriority() {
      return 5200;
    }
  }
}
