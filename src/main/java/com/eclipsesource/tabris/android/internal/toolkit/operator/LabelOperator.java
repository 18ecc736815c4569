/*
 * Creates a plain Android TextView for each label and leaves all properties, text and alignment
 * included, to a TextViewPropertyHandler. create only builds the view and passes it, with the
 * operation, to initiateNewView.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.TextViewPropertyHandler;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * Operator for "rwt.widgets.Label": a TextView with text and alignment.
 */
public class LabelOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.Label";

  public LabelOperator( TabrisActivity activity ) {
    super( activity, new TextViewPropertyHandler<>( activity ) );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    initiateNewView( operation, new TextView( getActivity() ) );
  }
}
