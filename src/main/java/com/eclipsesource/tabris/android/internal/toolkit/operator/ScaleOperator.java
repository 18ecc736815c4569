/*
 * Maps script slider values onto a Scale view. The anonymous handler applies the common view
 * properties first, then range, selection and increment. get reports the range through
 * getOriginalMin and getOriginalMax and the selection through getSelection, so the script sees its
 * own values whatever the view holds inside. Each new Scale gets its own ScaleChangeListener at
 * creation, which reports the user's changes.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.Scale;
import com.eclipsesource.tabris.android.internal.toolkit.view.ScaleChangeListener;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * Operator for "rwt.widgets.Scale": minimum, maximum, selection and increment; the user's
 * changes send Selection through the ScaleChangeListener.
 */
public class ScaleOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.Scale";

  public ScaleOperator( TabrisActivity activity ) {
    super( activity, new ViewPropertyHandler<Scale>( activity ) {
      @Override
      public void set( Scale scale, Properties properties ) {
        super.set( scale, properties );
        Integer minimum = properties.getInteger( "minimum" );
        Integer maximum = properties.getInteger( "maximum" );
        // One bound may arrive alone, and the other keeps its current value. For example, only
        // maximum 50 on an original range of 0 to 100 gives setRange(0, 50).
        if( minimum != null || maximum != null ) {
          scale.setRange( minimum != null ? minimum.intValue() : scale.getOriginalMin(),
                          maximum != null ? maximum.intValue() : scale.getOriginalMax() );
        }
        // Selection is set after any range change in the same call, so a call carrying both
        // applies the new range first.
        Integer selection = properties.getInteger( "selection" );
        if( selection != null ) {
          scale.setSelection( selection.intValue() );
        }
        Integer increment = properties.getInteger( "increment" );
        if( increment != null ) {
          // increment only sets the step for key presses, and get does not report it.
          scale.setKeyProgressIncrement( increment.intValue() );
        }
      }

      @Override
      public Object get( Scale scale, String property ) {
        switch( property ) {
          case "minimum":
            return Integer.valueOf( scale.getOriginalMin() );
          case "maximum":
            return Integer.valueOf( scale.getOriginalMax() );
          case "selection":
            return Integer.valueOf( scale.getSelection() );
          default:
            return super.get( scale, property );
        }
      }
    } );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    Scale scale = new Scale( getActivity() );
    scale.setOnSeekBarChangeListener( new ScaleChangeListener( getActivity() ) );
    initiateNewView( operation, scale );
  }
}
