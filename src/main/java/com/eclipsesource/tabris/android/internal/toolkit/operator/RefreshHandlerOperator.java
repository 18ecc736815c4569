package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.RefreshPropertyHandler;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

/**
 * Pull-to-refresh for the widget named by "target": the widget is wrapped in a refresh layout that
 * shares its layout params, so it keeps following the widget's bounds. Refresh when pulled;
 * refreshEnabled, refreshIndicator. Destroy puts the widget back.
 */
public class RefreshHandlerOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.RefreshHandler";

  private final RefreshPropertyHandler<SwipeRefreshLayout> propertyHandler;

  public RefreshHandlerOperator( TabrisActivity activity ) {
    super( activity );
    propertyHandler = new RefreshPropertyHandler<SwipeRefreshLayout>( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    View target = findObjectById( operation.getProperties().getStringChecked( "target" ), View.class );
    final SwipeRefreshLayout layout = new SwipeRefreshLayout( getActivity() );
    swap( target, layout );
    layout.addView( target );
    layout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        getActivity().getRemoteObject( layout ).notify( "Refresh" );
      }
    } );
    getObjectRegistry().register( operation.getTarget(), layout, TYPE );
    propertyHandler.set( layout, operation.getProperties() );
  }

  private static void swap( View current, View replacement ) {
    ViewGroup parent = ( ViewGroup )current.getParent();
    int index = parent.indexOfChild( current );
    parent.removeView( current );
    parent.addView( replacement, index, current.getLayoutParams() );
  }

  @Override
  public void set( SetOperation operation ) {
    propertyHandler.set( findObjectById( operation.getTarget(), SwipeRefreshLayout.class ), operation.getProperties() );
  }

  @Override
  public Object get( String target, String property ) {
    return propertyHandler.get( findObjectById( target, SwipeRefreshLayout.class ), property );
  }

  @Override
  public void listen( ListenOperation operation ) {
    updateListenOnRemoteObject( operation );
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    SwipeRefreshLayout layout = findObjectById( operation.getTarget(), SwipeRefreshLayout.class );
    View target = layout.getChildAt( layout.getChildCount() - 1 );
    layout.removeView( target );
    swap( layout, target );
    getObjectRegistry().unregister( operation.getTarget() );
  }

}
