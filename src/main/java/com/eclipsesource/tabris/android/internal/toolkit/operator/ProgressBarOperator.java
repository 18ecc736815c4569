/*
 * Maps absolute progress ranges onto an Android ProgressBar, whose range always starts at zero.
 * The Progress subclass stores the minimum. The anonymous handler converts between the script's
 * absolute values and the bar's zero-based ones, in both set and get. Whether the bar is a spinner
 * or a horizontal bar is fixed by the style at creation.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.content.Context;
import android.widget.ProgressBar;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * Operator for "rwt.widgets.ProgressBar": a horizontal bar from minimum to maximum showing
 * selection, or with style INDETERMINATE a spinning circle.
 */
public class ProgressBarOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.ProgressBar";

  /**
   * The bar's progress runs from 0; minimum shifts it.
   */
  static class Progress extends ProgressBar {

    /**
     * The absolute value that progress 0 stands for; it starts at 0.
     */
    int minimum;

    Progress( Context context, boolean indeterminate ) {
      super( context, null, indeterminate
                            ? android.R.attr.progressBarStyle
                            : android.R.attr.progressBarStyleHorizontal );
    }
  }

  public ProgressBarOperator( TabrisActivity activity ) {
    super( activity, new ViewPropertyHandler<Progress>( activity ) {
      @Override
      public void set( Progress bar, Properties properties ) {
        super.set( bar, properties );
        // The current absolute values are read back first, so a set with only one of the three
        // properties keeps the other two. For example, with minimum 10, max 90 and progress 40
        // (absolute 100 and 50), setting minimum 20 gives max 80 and progress 30.
        int minimum = bar.minimum;
        int maximum = bar.getMax() + minimum;
        int selection = bar.getProgress() + minimum;
        if( properties.hasProperty( "minimum" ) ) {
          minimum = properties.getInteger( "minimum" ).intValue();
        }
        if( properties.hasProperty( "maximum" ) ) {
          maximum = properties.getInteger( "maximum" ).intValue();
        }
        if( properties.hasProperty( "selection" ) ) {
          selection = properties.getInteger( "selection" ).intValue();
        }
        bar.minimum = minimum;
        // setMax runs before setProgress, so the new progress is checked against the new range
        // rather than the old one.
        bar.setMax( maximum - minimum );
        bar.setProgress( selection - minimum );
      }

      @Override
      public Object get( Progress bar, String property ) {
        switch( property ) {
          case "minimum":
            return Integer.valueOf( bar.minimum );
          case "maximum":
            return Integer.valueOf( bar.getMax() + bar.minimum );
          case "selection":
            return Integer.valueOf( bar.getProgress() + bar.minimum );
          default:
            return super.get( bar, property );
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
    // Read from the create properties because the style attribute passed to the constructor cannot
    // be changed afterwards.
    boolean indeterminate = operation.getProperties()
      .getListSafe( "style", String.class ).contains( "INDETERMINATE" );
    initiateNewView( operation, new Progress( getActivity(), indeterminate ) );
  }
}
