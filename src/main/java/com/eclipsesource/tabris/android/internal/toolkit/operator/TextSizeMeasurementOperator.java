/*
 * Measures text sizes for the protocol without showing anything. call() handles "measureItems": it
 * reads each item's text and font and passes them to measure(). measure() lays out a new,
 * unattached TextView and converts its measured size into the protocol's units.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;
import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.client.core.model.Font;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Operator for "tabris.TextSizeMeasurement": the call measureItems takes "items", each with
 * "text" and "font" [[families], size, bold, italic], and returns their [width, height] in dp.
 */
public class TextSizeMeasurementOperator extends AbstractObjectOperator<Properties> {

  public static final String TYPE = "tabris.TextSizeMeasurement";

  public TextSizeMeasurementOperator( TabrisActivity activity ) {
    super( activity, Properties.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    // An unknown method, or a call without "items", returns an empty list rather than null.
    List<Object> sizes = new ArrayList<>();
    if( "measureItems".equals( method ) ) {
      for( Properties item : properties.getListSafe( "items", Properties.class ) ) {
        sizes.add( measure( item.getString( "text" ), item.getFont( "font" ) ) );
      }
    }
    return sizes;
  }

  private List<Integer> measure( String text, Font font ) {
    // Each item gets a fresh TextView, so no font or text carries over from the item before.
    TextView textView = new TextView( getActivity() );
    textView.setText( text );
    // Without a font the TextView keeps its default typeface and size.
    if( font != null ) {
      ViewPropertyHandler.applyFont( textView, font );
    }
    // UNSPECIFIED places no limit on either dimension, so the measured size is the text's natural
    // extent.
    int unspecified = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED );
    textView.measure( unspecified, unspecified );
    // The measured sizes are pixels and go through the toolkit's divideByDensityFactor; the result
    // is [width, height].
    return Arrays.asList( getWidgetToolkit().divideByDensityFactor( textView.getMeasuredWidth() ),
                          getWidgetToolkit().divideByDensityFactor( textView.getMeasuredHeight() ) );
  }
}
