/*
 * Builds on the text properties for editable text fields. Hint, editability and selection are
 * applied after super.set has set the text, so a selection refers to the new text.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import android.widget.EditText;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.Arrays;
import java.util.List;

/**
 * Adds message (the hint), editable and selection [start, end] to the text properties.
 */
public class TextInputPropertyHandler<T extends EditText> extends TextViewPropertyHandler<T> {

  public TextInputPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public void set( T view, Properties properties ) {
    super.set( view, properties );
    if( properties.hasProperty( "message" ) ) {
      view.setHint( properties.getString( "message" ) );
    }
    if( properties.hasProperty( "editable" ) ) {
      boolean editable = properties.getBooleanSafe( "editable" );
      // Editability is expressed through focus: without focus in either mode the field cannot be
      // typed into, and get reads only isFocusable.
      view.setFocusable( editable );
      view.setFocusableInTouchMode( editable );
    }
    List<Integer> selection = properties.getList( "selection", Integer.class );
    if( selection != null ) {
      // Needs two elements, start then end; for example, [2, 5] selects the characters at indexes
      // 2 to 4.
      view.setSelection( selection.get( 0 ).intValue(), selection.get( 1 ).intValue() );
    }
  }

  @Override
  public Object get( T view, String property ) {
    Object result;
    switch( property ) {
      case "message":
        result = view.getHint() == null ? null : view.getHint().toString();
        break;
      case "editable":
        result = Boolean.valueOf( view.isFocusable() );
        break;
      case "selection":
        // With no selection, both values equal the cursor position.
        result = Arrays.asList( view.getSelectionStart(), view.getSelectionEnd() );
        break;
      default:
        result = super.get( view, property );
        break;
    }
    return result;
  }
}
