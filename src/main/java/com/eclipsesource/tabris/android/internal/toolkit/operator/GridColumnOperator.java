/*
 * Keeps a GridView's column list in step with the column objects the script creates. createObject
 * appends the new column to its grid's list, and applyProperties changes width and alignment.
 * destroyObject removes the column from that list. applyProperties and destroyObject both end by
 * refreshing the grid, so it redraws with the changed columns.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.Gravity;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.GridColumn;
import com.eclipsesource.tabris.android.internal.toolkit.view.GridView;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Operator for "rwt.widgets.GridColumn": a column of its Grid ("parent"), in the order of
 * creation, with width (dp) and alignment (left, center, right).
 */
public class GridColumnOperator extends AbstractObjectOperator<GridColumn> {

  public static final String TYPE = "rwt.widgets.GridColumn";

  public GridColumnOperator( TabrisActivity activity ) {
    super( activity, GridColumn.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected GridColumn createObject( String target, Properties properties ) {
    GridView gridView = findObjectById( properties.getStringChecked( "parent" ), GridView.class );
    GridColumn column = new GridColumn( gridView );
    gridView.getColumns().add( column );
    return column;
  }

  @Override
  protected void applyProperties( GridColumn column, Properties properties ) {
    if( properties.hasProperty( "width" ) ) {
      // Width arrives in dp and is stored in pixels through the density factor; for example, 100
      // dp at a factor of 2 becomes 200.
      column.setWidth( getWidgetToolkit().multiplyByDensityFactor( properties.getFloat( "width" ).floatValue() ) );
    }
    if( properties.hasProperty( "alignment" ) ) {
      String alignment = properties.getString( "alignment" );
      // Any value other than "center" or "right" falls back to Gravity.LEFT.
      column.setGravity( "center".equals( alignment ) ? Gravity.CENTER_HORIZONTAL
                         : "right".equals( alignment ) ? Gravity.RIGHT : Gravity.LEFT );
    }
    // Refreshes even when neither property was given.
    column.getGridView().refreshGrid();
  }

  @Override
  protected void destroyObject( GridColumn column ) {
    column.getGridView().getColumns().remove( column );
    column.getGridView().refreshGrid();
  }
}
