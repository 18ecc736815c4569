/*
 * Adds pull-to-refresh to an existing widget without recreating it. createObject takes the widget
 * out of its parent, puts a new SwipeRefreshLayout in its place and then makes the widget the
 * layout's child; destroyObject reverses this. Properties go to and come from a
 * RefreshPropertyHandler applied to the layout. The refresh listener notifies the remote object
 * registered for the layout.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.RefreshPropertyHandler;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Pull-to-refresh for the widget named by "target": the widget is wrapped in a refresh layout that
 * shares its layout params, so it keeps following the widget's bounds. Refresh when pulled;
 * refreshEnabled, refreshIndicator. Destroy puts the widget back.
 */
public class RefreshHandlerOperator extends AbstractObjectOperator<SwipeRefreshLayout> {

  public static final String TYPE = "tabris.RefreshHandler";

  private final RefreshPropertyHandler<SwipeRefreshLayout> propertyHandler;

  public RefreshHandlerOperator( TabrisActivity activity ) {
    super( activity, SwipeRefreshLayout.class );
    propertyHandler = new RefreshPropertyHandler<SwipeRefreshLayout>( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected SwipeRefreshLayout createObject( String target, Properties properties ) {
    View widget = findObjectById( properties.getStringChecked( "target" ), View.class );
    final SwipeRefreshLayout layout = new SwipeRefreshLayout( getActivity() );
    // The layout takes the widget's slot before the widget is added to it, because addView refuses
    // a view that still has a parent.
    swap( widget, layout );
    layout.addView( widget );
    layout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        getActivity().getRemoteObject( layout ).notify( "Refresh" );
      }
    } );
    return layout;
  }

  /**
   * Puts replacement at the same child index with the same LayoutParams object, so sibling order
   * is kept; current must have a ViewGroup parent.
   */
  private static void swap( View current, View replacement ) {
    ViewGroup parent = ( ViewGroup )current.getParent();
    int index = parent.indexOfChild( current );
    parent.removeView( current );
    parent.addView( replacement, index, current.getLayoutParams() );
  }

  @Override
  protected void applyProperties( SwipeRefreshLayout layout, Properties properties ) {
    propertyHandler.set( layout, properties );
  }

  @Override
  public Object get( String target, String property ) {
    return propertyHandler.get( findObject( target ), property );
  }

  @Override
  protected void destroyObject( SwipeRefreshLayout layout ) {
    // The widget is taken as the layout's last child, since the layout may hold children of its
    // own in front of it.
    View widget = layout.getChildAt( layout.getChildCount() - 1 );
    // Removed from the layout first so swap can give it a new parent.
    layout.removeView( widget );
    swap( layout, widget );
  }

}
