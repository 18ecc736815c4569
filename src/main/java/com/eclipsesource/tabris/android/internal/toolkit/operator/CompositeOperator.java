/*
 * Creates a Composite view for each create operation and leaves all property handling to the
 * inherited widget operator.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.Composite;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * A Composite whose children sit at their bounds.
 */
public class CompositeOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.Composite";

  public CompositeOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    initiateNewView( operation, new Composite( getActivity() ) );
  }

}
