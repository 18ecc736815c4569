/*
 * Attaches a gesture recognizer to a widget's touch handling and keeps track of it so it can be
 * removed later. create builds the recognizer from "gesture" and finds the CompositeTouchListener
 * registered for the widget in "target". It then adds the recognizer to that listener's single
 * GestureRecognizerHolder, creating the holder on first use. The holders map, keyed by the
 * recognizer's own id, is the shared state that lets destroy reach the right holder without
 * looking up the widget again. create must therefore run before destroy for the same id.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.gesture.GestureRecognizerHolder;
import com.eclipsesource.tabris.android.internal.toolkit.gesture.IGestureRecognizer;
import com.eclipsesource.tabris.android.internal.toolkit.gesture.LongPressGestureRecognizer;
import com.eclipsesource.tabris.android.internal.toolkit.gesture.PanGestureRecognizer;
import com.eclipsesource.tabris.android.internal.toolkit.gesture.PinchGestureRecognizer;
import com.eclipsesource.tabris.android.internal.toolkit.gesture.SwipeGestureRecognizer;
import com.eclipsesource.tabris.android.internal.toolkit.gesture.TapGestureRecognizer;
import com.eclipsesource.tabris.android.internal.toolkit.view.CompositeTouchListener;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Operator for "tabris.GestureRecognizer": puts a recognizer for the "gesture" ("tap",
 * "longpress", "pan", "swipe" with its "direction", or "pinch") on the "target" widget, through
 * the GestureRecognizerHolder in the widget's CompositeTouchListener. The recognizer sends the
 * "gesture" event with its "state".
 */
public class GestureRecognizerOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.GestureRecognizer";

  /**
   * Maps each recognizer's own id, not the widget id, to the holder it was added to; create fills
   * it and destroy empties it.
   */
  private final Map<String, GestureRecognizerHolder> holders = new HashMap<String, GestureRecognizerHolder>();

  public GestureRecognizerOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( String target, String type, Properties properties ) {
    // The recognizer is built first, so an unknown gesture throws before any holder is created or
    // anything is registered.
    IGestureRecognizer recognizer = createRecognizer( target, properties );
    String widgetId = properties.getStringChecked( "target" );
    CompositeTouchListener touchListener = getListenerRegistry().findListener( widgetId, CompositeTouchListener.class );
    GestureRecognizerHolder holder = findHolder( touchListener );
    holder.addGestureRecognizer( recognizer );
    holders.put( target, holder );
    getObjectRegistry().register( target, recognizer, TYPE );
  }

  private IGestureRecognizer createRecognizer( String target, Properties properties ) {
    String gesture = properties.getStringChecked( "gesture" );
    if( "tap".equals( gesture ) ) {
      return new TapGestureRecognizer( getActivity(), target );
    } else if( "longpress".equals( gesture ) ) {
      return new LongPressGestureRecognizer( getActivity(), target );
    } else if( "pan".equals( gesture ) ) {
      return new PanGestureRecognizer( getActivity(), target );
    } else if( "swipe".equals( gesture ) ) {
      // Only swipe reads a further property, "direction", and it uses the plain getter rather than
      // the checked one.
      return new SwipeGestureRecognizer( getActivity(), target, properties.getString( "direction" ) );
    } else if( "pinch".equals( gesture ) ) {
      return new PinchGestureRecognizer( getActivity(), target );
    }
    throw new IllegalArgumentException( "Unknown gesture: " + gesture );
  }

  /**
   * Reuses the first GestureRecognizerHolder already among the touch listener's listeners, so all
   * recognizers on one widget share one holder. For example, a tap and then a pan on the same
   * widget end up in the same holder, and only the first create adds a listener.
   */
  private static GestureRecognizerHolder findHolder( CompositeTouchListener touchListener ) {
    for( View.OnTouchListener listener : touchListener.getListeners() ) {
      if( listener instanceof GestureRecognizerHolder ) {
        return ( GestureRecognizerHolder )listener;
      }
    }
    GestureRecognizerHolder holder = new GestureRecognizerHolder();
    touchListener.addListener( holder );
    return holder;
  }

  @Override
  public void destroy( String target ) {
    // The recognizer is fetched by id before the next line unregisters that id. The holder itself
    // stays on the widget's touch listener even when it no longer holds any recognizer.
    holders.remove( target ).removeGestureRecognizer( findObjectById( target, IGestureRecognizer.class ) );
    getObjectRegistry().unregister( target );
  }

}
