/*
 * Adds text, alignment and maxLines to the common view properties. Of these only text can be read
 * back; the others fall through to ViewPropertyHandler, which returns null for them.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import android.view.Gravity;
import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Adds text, horizontal alignment ("left", "center", "right") and maxLines to the view properties.
 */
public class TextViewPropertyHandler<T extends TextView> extends ViewPropertyHandler<T> {

  public TextViewPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public void set( T view, Properties properties ) {
    super.set( view, properties );
    String text = properties.getString( "text" );
    // A null or missing text leaves the current text, while an empty string clears it.
    if( text != null ) {
      view.setText( text );
    }
    String alignment = properties.getString( "alignment" );
    if( alignment != null ) {
      // Anything other than "center" or "right" aligns left.
      int horizontal = "center".equals( alignment )
                       ? Gravity.CENTER_HORIZONTAL
                       : "right".equals( alignment ) ? Gravity.RIGHT : Gravity.LEFT;
      // Keeps the vertical gravity bits, so CENTER_VERTICAL|LEFT with "right" becomes
      // CENTER_VERTICAL|RIGHT.
      view.setGravity( ( view.getGravity() & Gravity.VERTICAL_GRAVITY_MASK ) | horizontal );
    }
    Integer maxLines = properties.getInteger( "maxLines" );
    if( maxLines != null ) {
      view.setMaxLines( maxLines.intValue() );
    }
  }

  @Override
  public Object get( T view, String property ) {
    return "text".equals( property ) ? view.getText().toString() : super.get( view, property );
  }
}
