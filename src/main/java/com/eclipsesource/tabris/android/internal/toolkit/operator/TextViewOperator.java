/*
 * Creates plain TextViews for TextView widgets and routes every property change through one shared
 * TextViewPropertyHandler. The text appearance comes from the theme, and the vertical alignment is
 * chosen by the platform.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.PlatformBehavior;
import com.eclipsesource.tabris.android.internal.toolkit.property.IPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.TextViewPropertyHandler;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

public class TextViewOperator extends AbstractWidgetOperator {

  public static final String TYPE = "tabris.TextView";

  private final IPropertyHandler<TextView> propertyHandler;

  public TextViewOperator( TabrisActivity activity ) {
    super( activity );
    this.propertyHandler = new TextViewPropertyHandler<>( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected IPropertyHandler<TextView> getPropertyHandler( Object widget ) {
    // The same handler instance is returned for every widget, and the widget argument is ignored.
    return propertyHandler;
  }

  @Override
  public void create( CreateOperation operation ) {
    // The third argument is the default style attribute, so the theme's textAppearance supplies
    // the initial text styling.
    TextView widget = new TextView( getActivity(), null, android.R.attr.textAppearance );
    widget.setGravity( PlatformBehavior.getVerticalTextViewAlignment() );
    initiateNewView( operation, widget );
  }
}
