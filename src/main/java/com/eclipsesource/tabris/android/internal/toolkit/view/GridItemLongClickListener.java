/*
 * Turns a long press on a grid row into a MenuDetect event on the grid's remote object. The row is
 * taken from the rows of the current level, and the position comes from the TouchPositionBuffer
 * registered for the grid, converted from pixels to dp.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;
import android.widget.AdapterView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.client.core.RemoteObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A long click on a row reports MenuDetect with the row's item and the last touch position in dp;
 * it is used when the script listens.
 */
public class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {

  private final TabrisActivity activity;
  private final GridView gridView;

  public GridItemLongClickListener( TabrisActivity activity, GridView gridView ) {
    this.activity = activity;
    this.gridView = gridView;
  }

  @Override
  public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id ) {
    IAndroidWidgetToolkit toolkit = activity.getWidgetToolkit();
    RemoteObject remoteObject = activity.getRemoteObject( gridView );
    // The buffer is looked up in the toolkit's listener registry under the grid's id, so it holds
    // the last touch recorded for this grid.
    TouchPositionBuffer buffer = toolkit.getListenerRegistry().findListener( remoteObject.getId(), TouchPositionBuffer.class );
    Map<String, Object> properties = new HashMap<String, Object>();
    // The position indexes the rows of the level now shown, so the reported id is that of a child
    // of the expanded item.
    properties.put( "item", activity.getRemoteObject( gridView.getRows().get( position ) ).getId() );
    // Pixels are divided by the density factor and rounded; for example, x 300 at density 2
    // reports 150.
    properties.put( "x", Integer.valueOf( Math.round( toolkit.divideByDensityFactor( buffer.getX() ) ) ) );
    properties.put( "y", Integer.valueOf( Math.round( toolkit.divideByDensityFactor( buffer.getY() ) ) ) );
    // The result of notify is returned as the long-click result, which tells Android whether the
    // press was consumed.
    return remoteObject.notify( "MenuDetect", properties );
  }
}
