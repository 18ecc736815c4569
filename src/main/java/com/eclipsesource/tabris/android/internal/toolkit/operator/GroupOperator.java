/*
 * Creates a Group view for each validated create operation and hands it to the base class through
 * initiateNewView; one GroupPropertyHandler, made in the constructor, handles properties for every
 * group this operator creates.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.GroupPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.IPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.Group;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

public class GroupOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.Group";

  private final IPropertyHandler propertyHandler;

  public GroupOperator( TabrisActivity tabrisActivity ) {
    super( tabrisActivity );
    this.propertyHandler = new GroupPropertyHandler<Group>( tabrisActivity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected IPropertyHandler getPropertyHandler( Object view ) {
    // The view argument is ignored; every group shares the same handler.
    return propertyHandler;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    initiateNewView( operation, new Group( getActivity() ) );
  }

}
