/*
 * Creates a TimePicker or a DatePicker and uses one shared property handler for both, telling them
 * apart by the view's class. Setting values happens without the change listener attached, so only
 * user changes reach the operator, which then sends all current values of that picker as
 * Selection. getValues is the single source of the property names for both reading and events.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.IPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

import java.util.HashMap;
import java.util.Map;

/**
 * Operator for "rwt.widgets.DateTime": with style TIME a TimePicker (hours, minutes), else a
 * DatePicker (year, month from 0, day). The user's changes send Selection with these values.
 */
public class DateTimeOperator extends AbstractWidgetOperator
  implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener
{

  public static final String TYPE = "rwt.widgets.DateTime";

  /**
   * One handler serves every DateTime widget; getPropertyHandler returns it whatever the widget
   * is.
   */
  private final IPropertyHandler<View> propertyHandler;

  public DateTimeOperator( TabrisActivity activity ) {
    super( activity );
    propertyHandler = new ViewPropertyHandler<View>( activity ) {
      @Override
      public void set( View view, Properties properties ) {
        super.set( view, properties );
        // Each key left out keeps the picker's current value, so a set with only month 5 keeps the
        // year and day.
        if( view instanceof DatePicker ) {
          DatePicker picker = ( DatePicker )view;
          // init sets the date without calling the listener
          picker.init( value( properties, "year", picker.getYear() ),
                       value( properties, "month", picker.getMonth() ),
                       value( properties, "day", picker.getDayOfMonth() ),
                       DateTimeOperator.this );
        } else {
          TimePicker picker = ( TimePicker )view;
          // The listener is detached while the hour and minute are set and attached again
          // afterwards, so the script's own changes send no Selection.
          picker.setOnTimeChangedListener( null );
          picker.setCurrentHour( value( properties, "hours", picker.getCurrentHour() ) );
          picker.setCurrentMinute( value( properties, "minutes", picker.getCurrentMinute() ) );
          picker.setOnTimeChangedListener( DateTimeOperator.this );
        }
      }

      @Override
      public Object get( View view, String property ) {
        Map<String, Object> values = getValues( view );
        // Only the keys of this picker kind are answered here: "year" asked of a TimePicker is not
        // in the map and goes to super.
        return values.containsKey( property ) ? values.get( property ) : super.get( view, property );
      }
    };
  }

  private static int value( Properties properties, String key, int current ) {
    Integer value = properties.getInteger( key );
    // A missing key falls back to the given current value.
    return value != null ? value.intValue() : current;
  }

  private static Map<String, Object> getValues( View view ) {
    Map<String, Object> values = new HashMap<>();
    if( view instanceof DatePicker ) {
      DatePicker picker = ( DatePicker )view;
      values.put( "year", Integer.valueOf( picker.getYear() ) );
      values.put( "month", Integer.valueOf( picker.getMonth() ) );
      values.put( "day", Integer.valueOf( picker.getDayOfMonth() ) );
    } else {
      TimePicker picker = ( TimePicker )view;
      values.put( "hours", picker.getCurrentHour() );
      values.put( "minutes", picker.getCurrentMinute() );
    }
    return values;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected IPropertyHandler<View> getPropertyHandler( Object widget ) {
    return propertyHandler;
  }

  @Override
  public void create( CreateOperation operation ) {
    // A style list without TIME, or no style at all, gives a DatePicker.
    boolean time = operation.getProperties().getListSafe( "style", String.class ).contains( "TIME" );
    initiateNewView( operation, time ? new TimePicker( getActivity() ) : new DatePicker( getActivity() ) );
  }

  @Override
  public void onDateChanged( DatePicker view, int year, int month, int day ) {
    // The passed values are ignored; notifySelection reads them again from the picker.
    notifySelection( view );
  }

  @Override
  public void onTimeChanged( TimePicker view, int hours, int minutes ) {
    notifySelection( view );
  }

  private void notifySelection( View view ) {
    getActivity().getRemoteObject( view ).notify( "Selection", getValues( view ) );
  }
}
