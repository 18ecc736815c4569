/*
 * Validates each create operation and builds a ToolBar view for it. Every property update goes to
 * one shared ToolBarPropertyHandler, no matter which widget is passed.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.IPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.ToolBarPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.ToolBar;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

public class ToolBarOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.ToolBar";

  /**
   * One handler instance serves all the toolbars that this operator creates.
   */
  private final IPropertyHandler<ToolBar> propertyHandler;

  public ToolBarOperator( TabrisActivity activity ) {
    super( activity );
    this.propertyHandler = new ToolBarPropertyHandler<ToolBar>( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected IPropertyHandler<ToolBar> getPropertyHandler( Object widget ) {
    return propertyHandler;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    // Validation happens first, so an invalid operation fails before any view is constructed.
    initiateNewView( operation, new ToolBar( getActivity() ) );
  }
}
