package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.Gravity;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.GridColumn;
import com.eclipsesource.tabris.android.internal.toolkit.view.GridView;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

/**
 * Operator for "rwt.widgets.GridColumn": a column of its Grid ("parent"), in the order of
 * creation, with width (dp) and alignment (left, center, right).
 */
public class GridColumnOperator extends AbstractAndroidOperator {

  public static final String TYPE = "rwt.widgets.GridColumn";

  public GridColumnOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    GridView gridView = findObjectById( operation.getProperties().getStringChecked( "parent" ), GridView.class );
    GridColumn column = new GridColumn( gridView );
    gridView.getColumns().add( column );
    getObjectRegistry().register( operation.getTarget(), column, operation.getType() );
    applyProperties( column, operation.getProperties() );
  }

  @Override
  public void set( SetOperation operation ) {
    ValidationUtil.validateSetOperation( operation );
    applyProperties( findObjectById( operation.getTarget(), GridColumn.class ), operation.getProperties() );
  }

  private void applyProperties( GridColumn column, Properties properties ) {
    if( properties.hasProperty( "width" ) ) {
      column.setWidth( getWidgetToolkit().multiplyByDensityFactor( properties.getFloat( "width" ).floatValue() ) );
    }
    if( properties.hasProperty( "alignment" ) ) {
      String alignment = properties.getString( "alignment" );
      column.setGravity( "center".equals( alignment ) ? Gravity.CENTER_HORIZONTAL
                         : "right".equals( alignment ) ? Gravity.RIGHT : Gravity.LEFT );
    }
    column.getGridView().refreshGrid();
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    ValidationUtil.validateDestroyOperation( operation );
    GridColumn column = findObjectById( operation.getTarget(), GridColumn.class );
    column.getGridView().getColumns().remove( column );
    getObjectRegistry().unregister( operation.getTarget() );
    column.getGridView().refreshGrid();
  }
}
