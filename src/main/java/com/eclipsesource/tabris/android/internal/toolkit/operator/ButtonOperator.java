/*
 * Builds one of four Android button kinds from the "style" list and keeps their text, image and
 * checked state in step with the script through an anonymous property handler. The operator itself
 * is the click listener of every button it creates, so onClick receives the view and looks up its
 * remote object. There it reads the state the click just produced, first unchecking sibling radio
 * buttons.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.property.TextViewPropertyHandler;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operator for "rwt.widgets.Button": style PUSH (default), CHECK, RADIO or TOGGLE; text, image
 * and selection (checked). A click sends Selection, with "selection" for all but PUSH. A RADIO
 * button unchecks the other RADIO buttons of its parent.
 */
public class ButtonOperator extends AbstractWidgetOperator implements View.OnClickListener {

  public static final String TYPE = "rwt.widgets.Button";

  public ButtonOperator( TabrisActivity activity ) {
    super( activity, new TextViewPropertyHandler<Button>( activity ) {
      @Override
      public void set( final Button button, Properties properties ) {
        super.set( button, properties );
        // A ToggleButton shows textOn or textOff depending on its state, so both get the same text
        // to keep the label fixed in either state.
        if( button instanceof ToggleButton && properties.hasProperty( "text" ) ) {
          ( ( ToggleButton )button ).setTextOn( properties.getString( "text" ) );
          ( ( ToggleButton )button ).setTextOff( properties.getString( "text" ) );
        }
        Boolean selection = properties.getBoolean( "selection" );
        // A selection sent to a push button is ignored.
        if( selection != null && button instanceof CompoundButton ) {
          ( ( CompoundButton )button ).setChecked( selection.booleanValue() );
        }
        // The image may arrive later through the listener; it is placed to the left of the text.
        setImage( properties, new ImageProvider.ImageProviderListener() {
          @Override
          public void onImageLoaded( BitmapDrawable drawable ) {
            button.setCompoundDrawablesWithIntrinsicBounds( drawable, null, null, null );
          }
        } );
      }

      @Override
      public Object get( Button button, String property ) {
        // A push button always reports false.
        return "selection".equals( property )
               ? Boolean.valueOf( button instanceof CompoundButton && ( ( CompoundButton )button ).isChecked() )
               : super.get( button, property );
      }
    } );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    List<String> style = operation.getProperties().getListSafe( "style", String.class );
    Button button;
    // Checked in this order, so CHECK wins over RADIO and RADIO over TOGGLE if several are given;
    // a missing style gives an empty list and a push button.
    if( style.contains( "CHECK" ) ) {
      button = new AppCompatCheckBox( getActivity() );
    } else if( style.contains( "RADIO" ) ) {
      button = new AppCompatRadioButton( getActivity() );
    } else if( style.contains( "TOGGLE" ) ) {
      button = new ToggleButton( getActivity() );
    } else {
      button = new AppCompatButton( getActivity() );
    }
    // One listener, this operator, serves all buttons; the clicked view tells onClick which one
    // fired.
    button.setOnClickListener( this );
    initiateNewView( operation, button );
  }

  @Override
  public void onClick( View view ) {
    Map<String, Object> properties = new HashMap<>();
    // Only direct children of the same parent that are RadioButtons are unchecked. By the time of
    // this click callback the clicked radio button has already been checked by its own toggle.
    if( view instanceof RadioButton ) {
      ViewGroup parent = ( ViewGroup )view.getParent();
      for( int i = 0; i < parent.getChildCount(); i++ ) {
        View sibling = parent.getChildAt( i );
        if( sibling != view && sibling instanceof RadioButton ) {
          ( ( RadioButton )sibling ).setChecked( false );
        }
      }
    }
    if( view instanceof CompoundButton ) {
      // isChecked is read after the click has toggled the button, so the new state is sent.
      properties.put( "selection", Boolean.valueOf( ( ( CompoundButton )view ).isChecked() ) );
    }
    // For a push button the map stays empty and Selection carries no properties.
    getActivity().getRemoteObject( view ).notify( "Selection", properties );
  }
}
