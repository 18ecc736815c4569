package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.IPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.TextViewPropertyHandler;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * Operator for "rwt.widgets.Label": a TextView with text and alignment.
 */
public class LabelOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.Label";

  private final IPropertyHandler<TextView> propertyHandler;

  public LabelOperator( TabrisActivity activity ) {
    super( activity );
    propertyHandler = new TextViewPropertyHandler<>( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected IPropertyHandler<TextView> getPropertyHandler( Object widget ) {
    return propertyHandler;
  }

  @Override
  public void create( CreateOperation operation ) {
    initiateNewView( operation, new TextView( getActivity() ) );
  }
}
