/*
 * Creates Switch views and reports the user's toggles. A SwitchClickListener is set on every new
 * Switch. The anonymous handler applies "checked" and four optional colours, and it answers
 * "checked" from the view's live state. A change that code means to keep unreported must call
 * notifyOfProgrammaticCheckChange just before it, because the listener drops exactly one following
 * change.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.widget.CompoundButton;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.TextViewPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.util.ColorUtil;
import com.eclipsesource.tabris.android.internal.toolkit.view.Switch;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

import java.util.List;

/**
 * Operator for "tabris.Switch": checked and the thumb and track colours (thumbOnColor,
 * thumbOffColor, trackOnColor, trackOffColor). The user's changes send Selection with "checked".
 */
public class SwitchOperator extends AbstractWidgetOperator {

  public static final String TYPE = "tabris.Switch";

  /**
   * Reports the changes of a Switch, except the one announced by notifyOfProgrammaticCheckChange.
   */
  public static class SwitchClickListener implements CompoundButton.OnCheckedChangeListener {

    private final TabrisActivity activity;
    /**
     * A one-shot flag: set by notifyOfProgrammaticCheckChange and cleared by the next
     * onCheckedChanged.
     */
    private boolean programmatic;

    public SwitchClickListener( TabrisActivity activity ) {
      this.activity = activity;
    }

    /**
     * Call this only right before a change that really fires onCheckedChanged; otherwise the flag
     * stays set and hides the user's next toggle.
     */
    public void notifyOfProgrammaticCheckChange() {
      programmatic = true;
    }

    @Override
    public void onCheckedChanged( CompoundButton button, boolean isChecked ) {
      // The flagged change is swallowed and the flag is reset, so only the next change after it is
      // reported again.
      if( programmatic ) {
        programmatic = false;
      } else {
        activity.getRemoteObject( button ).notify( "Selection", "checked", Boolean.valueOf( isChecked ) );
      }
    }
  }

  public SwitchOperator( TabrisActivity activity ) {
    super( activity, new TextViewPropertyHandler<Switch>( activity ) {
      @Override
      public void set( Switch view, Properties properties ) {
        super.set( view, properties );
        // A missing "checked" leaves the state alone; a present one goes through setCheckedSilent.
        Boolean checked = properties.getBoolean( "checked" );
        if( checked != null ) {
          view.setCheckedSilent( checked.booleanValue() );
        }
        // Each colour is applied only when its key is present; a present key without a list passes
        // null from color().
        if( properties.hasProperty( "thumbOnColor" ) ) {
          view.setThumbOnColor( color( properties, "thumbOnColor" ) );
        }
        if( properties.hasProperty( "thumbOffColor" ) ) {
          view.setThumbOffColor( color( properties, "thumbOffColor" ) );
        }
        if( properties.hasProperty( "trackOnColor" ) ) {
          view.setTrackOnColor( color( properties, "trackOnColor" ) );
        }
        if( properties.hasProperty( "trackOffColor" ) ) {
          view.setTrackOffColor( color( properties, "trackOffColor" ) );
        }
      }

      @Override
      public Object get( Switch view, String property ) {
        // "checked" is read from the view itself, so it includes the user's toggles.
        return "checked".equals( property ) ? Boolean.valueOf( view.isChecked() ) : super.get( view, property );
      }
    } );
  }

  /**
   * Converts an RGB tuple under the key with ColorUtil, or returns null when there is no list.
   */
  private static Integer color( Properties properties, String key ) {
    List<Integer> tuple = properties.getList( key, Integer.class );
    return tuple == null ? null : Integer.valueOf( ColorUtil.colorTupleToInt( tuple ) );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    Switch view = new Switch( getActivity() );
    // Each Switch gets its own listener instance, so the programmatic flag is per view.
    view.setOnCheckedChangeListener( new SwitchClickListener( getActivity() ) );
    initiateNewView( operation, view );
  }
}
