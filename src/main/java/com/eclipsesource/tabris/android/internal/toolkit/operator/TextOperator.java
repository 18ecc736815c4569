/*
 * Creates Text input views and applies their properties through one handler of its own. create()
 * reads the style to set single-line, multi-line or password input. It then attaches listeners for
 * the action key, text edits and selection changes. The handler adds "textReplacement": it looks
 * up an existing TextReplacement by id and sets an adapter built from it on the view.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.text.InputType;
import android.widget.EditText;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.IPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.TextInputPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.DefaultSelectionKeyListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.Text;
import com.eclipsesource.tabris.android.internal.toolkit.view.TextChangeListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.TextReplacement;
import com.eclipsesource.tabris.android.internal.toolkit.view.TextReplacementAdapter;
import com.eclipsesource.tabris.android.internal.toolkit.view.TextSelectionChangeListener;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

import java.util.List;

/**
 * Operator for "rwt.widgets.Text": style SINGLE (default), MULTI or PASSWORD; text, message,
 * editable, selection and "textReplacement", the id of a TextReplacement whose entries are offered
 * as completions. Modify as in TextInputOperator; the action key sends DefaultSelection.
 */
public class TextOperator extends TextInputOperator {

  public static final String TYPE = "rwt.widgets.Text";

  /**
   * Built once in the constructor and returned by getPropertyHandler for every widget of this
   * operator.
   */
  private final IPropertyHandler<EditText> propertyHandler;

  public TextOperator( TabrisActivity activity ) {
    super( activity );
    propertyHandler = new TextInputPropertyHandler<EditText>( activity ) {
      @Override
      public void set( EditText view, Properties properties ) {
        super.set( view, properties );
        // The id must name a TextReplacement object that already exists, because findObjectById
        // looks it up here.
        String replacementId = properties.getString( "textReplacement" );
        if( replacementId != null ) {
          TextReplacement replacement = findObjectById( replacementId, TextReplacement.class );
          ( ( Text )view ).setAdapter( new TextReplacementAdapter( getActivity(), replacement ) );
        }
      }
    };
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected IPropertyHandler<EditText> getPropertyHandler( Object widget ) {
    return propertyHandler;
  }

  @Override
  public void create( CreateOperation operation ) {
    List<String> style = operation.getProperties().getListSafe( "style", String.class );
    Text text = new Text( getActivity() );
    // With a threshold of 1, completions may appear after one typed character.
    text.setThreshold( 1 );
    // MULTI adds the multi-line flag; any other style gives a single-line field.
    if( style.contains( "MULTI" ) ) {
      text.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE );
    } else {
      text.setSingleLine( true );
    }
    if( style.contains( "PASSWORD" ) ) {
      // PASSWORD replaces the whole input type, so MULTI together with PASSWORD ends with the
      // password type and no multi-line flag.
      text.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
    }
    text.setOnEditorActionListener( new DefaultSelectionKeyListener( getActivity() ) );
    text.addTextChangedListener( new TextChangeListener( getActivity(), text ) );
    initiateNewView( operation, text );
    // The selection listener is attached only after initiateNewView, while the editor and text
    // listeners are attached before it.
    text.setSelectionChangeListener( new TextSelectionChangeListener( getActivity(), text ) );
  }
}
