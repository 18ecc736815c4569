/*
 * Creates a Canvas view for each create operation and leaves all property handling to the
 * inherited widget operator.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.Canvas;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * A Composite that shows what its GraphicalContext draws.
 */
public class CanvasOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.Canvas";

  public CanvasOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    initiateNewView( operation, new Canvas( getActivity() ) );
  }

}
