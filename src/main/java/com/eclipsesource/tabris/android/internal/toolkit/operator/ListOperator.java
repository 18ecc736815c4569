/*
 * Creates List views and acts as their item click and long click listener itself, so one operator
 * instance serves every list. Property changes go through a ListPropertyHandler. The two listeners
 * turn touches into notifications on the remote object of the list that was touched, found with
 * getRemoteObject.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;
import android.widget.AdapterView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.ListPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.List;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * Operator for "rwt.widgets.List". A tap on an item selects it and sends Selection with its
 * index; a long press sends DefaultSelection with the index.
 */
public class ListOperator extends AbstractWidgetOperator
  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

  public static final String TYPE = "rwt.widgets.List";

  public ListOperator( TabrisActivity activity ) {
    super( activity, new ListPropertyHandler<>( activity ) );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    List list = new List( getActivity() );
    list.setOnItemClickListener( this );
    list.setOnItemLongClickListener( this );
    initiateNewView( operation, list );
  }

  /**
   * The selection is set in the list's adapter first, so the view marks the tapped item before the
   * script is told its position.
   */
  @Override
  public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
    ( ( List )parent ).getAdapter().setSelectionIndex( position );
    getActivity().getRemoteObject( parent ).notify( "Selection", "index", Integer.valueOf( position ) );
  }

  /**
   * Returns what notify returns, which tells Android whether the long press was consumed and so
   * whether a normal click may follow it.
   */
  @Override
  public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id ) {
    return getActivity().getRemoteObject( parent )
      .notify( "DefaultSelection", "index", Integer.valueOf( position ) );
  }
}
