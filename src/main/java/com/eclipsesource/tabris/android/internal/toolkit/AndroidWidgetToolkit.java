/*
 * Connects one TabrisActivity to the client core. It owns the object, operator and listener
 * registries, and it routes incoming protocol operations through the operator registry to the
 * matching IOperationOperator method. It converts between pixels and density-independent units
 * using the activity's current display metrics. It posts work to a Handler and passes activity
 * state, key and touch events to three listener lists. Those lists have no synchronization, so
 * they should be used from one thread; every notify method iterates over a copy, so a listener may
 * unregister itself from inside its callback.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.ITouchEvenListener;
import com.eclipsesource.tabris.client.core.IOperationOperator;
import com.eclipsesource.tabris.client.core.IOperator;
import com.eclipsesource.tabris.client.core.ListenerRegistry;
import com.eclipsesource.tabris.client.core.ObjectRegistry;
import com.eclipsesource.tabris.client.core.OperatorRegistry;
import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.Operation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.transport.ITransportRequest;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The toolkit of one activity. Its handler runs on the thread that creates the toolkit, the UI
 * thread, whose queue the callers pass.
 */
public class AndroidWidgetToolkit implements IAndroidWidgetToolkit {

  private final TabrisActivity activity;
  private final Handler handler;
  private final ObjectRegistry objectRegistry;
  private final OperatorRegistry operatorRegistry;
  private final ListenerRegistry listenerRegistry;
  private final List<IAppStateListener> appStateListeners = new ArrayList<IAppStateListener>();
  private final List<IKeyEventListener> keyEventListeners = new ArrayList<IKeyEventListener>();
  private final List<ITouchEvenListener> touchEventListeners = new ArrayList<ITouchEvenListener>();
  /**
   * Stays null until setImageProvider is called, so getImageProvider returns null before then.
   */
  private ImageProvider imageProvider;

  public AndroidWidgetToolkit( TabrisActivity activity, MessageQueue messageQueue ) {
    this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
    ParamCheck.notNull( messageQueue, MessageQueue.class );
    // The no-argument Handler binds to the Looper of the constructing thread, so every
    // executeInUiThread target runs on that thread; constructing on a thread without a Looper
    // fails here.
    handler = new Handler();
    objectRegistry = new ObjectRegistry( activity );
    operatorRegistry = new OperatorRegistry();
    listenerRegistry = new ListenerRegistry();
  }

  @Override
  public ObjectRegistry getObjectRegistry() {
    return objectRegistry;
  }

  @Override
  public OperatorRegistry getOperatorRegistry() {
    return operatorRegistry;
  }

  @Override
  public ListenerRegistry getListenerRegistry() {
    return listenerRegistry;
  }

  /**
   * Hands each operation to the IOperationOperator of its type: the created type for a create,
   * else the type registered for the target.
   */
  @Override
  public void process( List<Operation> operations ) {
    for( Operation operation : operations ) {
      // A create's target is not in the object registry yet, so its type comes from the operation
      // itself; every other operation is resolved through the type registered for its target.
      String type = operation instanceof CreateOperation
                    ? ( ( CreateOperation )operation ).getType()
                    : objectRegistry.getObjectType( operation.getTarget() );
      IOperator operator = operatorRegistry.get( type );
      // A missing operator (null fails instanceof) or one that is not an IOperationOperator makes
      // the operation be skipped silently, with no error.
      if( operator instanceof IOperationOperator ) {
        process( ( IOperationOperator )operator, operation );
      }
    }
  }

  /**
   * Dispatches on the concrete operation class; an Operation subclass other than these five
   * reaches no operator method.
   */
  private void process( IOperationOperator operator, Operation operation ) {
    if( operation instanceof CreateOperation ) {
      operator.create( ( CreateOperation )operation );
    } else if( operation instanceof SetOperation ) {
      operator.set( ( SetOperation )operation );
    } else if( operation instanceof ListenOperation ) {
      operator.listen( ( ListenOperation )operation );
    } else if( operation instanceof CallOperation ) {
      operator.call( ( CallOperation )operation );
    } else if( operation instanceof DestroyOperation ) {
      operator.destroy( ( DestroyOperation )operation );
    }
  }

  /**
   * Shows the error's message in a dialog while the activity is not finishing; it offers no
   * retry.
   */
  @Override
  public void showError( final Throwable error, ITransportRequest retryRequest ) {
    // Always posted, even from the UI thread, and isFinishing is checked only when the runnable
    // runs, because the activity may start finishing between the post and the run.
    executeInUiThread( new Runnable() {
      @Override
      public void run() {
        if( !activity.isFinishing() ) {
          // String.valueOf turns a null message into the text "null"; the OK button has no
          // listener, so it only dismisses the dialog.
          new AlertDialog.Builder( activity )
            .setMessage( String.valueOf( error.getMessage() ) )
            .setPositiveButton( android.R.string.ok, null )
            .show();
        }
      }
    } );
  }

  @Override
  public float getDensityFactor() {
    // Read from the resources on each call, so after a configuration change the current metrics
    // are used.
    return getDisplayMetrics().density;
  }

  @Override
  public int divideByDensityFactor( int value ) {
    // Converts pixels to dp with rounding; at density 2.0, 101 px gives 50.5, which rounds to 51.
    return Math.round( value / getDensityFactor() );
  }

  @Override
  public float divideByDensityFactor( float value ) {
    // Unlike the int overload this keeps the fraction: at density 1.5, 10 px gives 6.666… dp.
    return value / getDensityFactor();
  }

  @Override
  public int multiplyByDensityFactor( float value ) {
    // Converts dp to pixels; at density 1.5, 24.5 dp gives 36.75, which rounds to 37 px.
    return Math.round( value * getDensityFactor() );
  }

  @Override
  public int getSurfaceWidth() {
    return getDisplayMetrics().widthPixels;
  }

  @Override
  public int getSurfaceHeight() {
    return getDisplayMetrics().heightPixels;
  }

  @Override
  public int getSurfaceDpiX() {
    // Physical dots per inch rounded to an int, for example 403.41 becomes 403.
    return Math.round( getDisplayMetrics().xdpi );
  }

  @Override
  public int getSurfaceDpiY() {
    return Math.round( getDisplayMetrics().ydpi );
  }

  /**
   * Android surfaces use 8 bits for each of red, green, blue and alpha.
   */
  @Override
  public int getSurfaceColorDepth() {
    return 32;
  }

  private DisplayMetrics getDisplayMetrics() {
    return activity.getResources().getDisplayMetrics();
  }

  @Override
  public ImageProvider getImageProvider() {
    return imageProvider;
  }

  @Override
  public void setImageProvider( ImageProvider imageProvider ) {
    this.imageProvider = imageProvider;
  }

  @Override
  public void executeInUiThread( Runnable runnable ) {
    handler.post( runnable );
  }

  @Override
  public void executeDelayedInUiThread( Runnable runnable, long delay ) {
    // The delay is in milliseconds, as Handler.postDelayed expects.
    handler.postDelayed( runnable, delay );
  }

  @Override
  public void cancelPendingUiThreadRunnables( Runnable runnable ) {
    // Removes every pending post of this exact Runnable instance, immediate or delayed, so callers
    // must keep the instance they posted.
    handler.removeCallbacks( runnable );
  }

  @Override
  public void addAppStateListener( IAppStateListener listener ) {
    // A listener added again, such as an operator waiting for a second result, is told once.
    if( !appStateListeners.contains( listener ) ) {
      appStateListeners.add( listener );
    }
  }

  @Override
  public void removeAppStateListener( IAppStateListener listener ) {
    appStateListeners.remove( listener );
  }

  /**
   * Works on a copy, so listeners may remove themselves, as Device does on DESTROY.
   */
  @Override
  public void notifyAppStateListeners( AppState state, Intent intent ) {
    for( IAppStateListener listener : new ArrayList<IAppStateListener>( appStateListeners ) ) {
      listener.stateChanged( state, intent );
    }
  }

  @Override
  public void addKeyEventListener( IKeyEventListener listener ) {
    // Unlike app state listeners there is no duplicate check; a listener added twice is asked
    // twice unless it consumes the event the first time.
    keyEventListeners.add( listener );
  }

  @Override
  public void removeKeyEventListener( IKeyEventListener listener ) {
    keyEventListeners.remove( listener );
  }

  /**
   * Asks the listeners from the highest priority down and stops at the first that uses the event.
   */
  @Override
  public boolean notifyKeyEventListeners( KeyEvent event ) {
    // Sorts a fresh copy on each event, so the registration list keeps its order; Collections.sort
    // is stable, so listeners of equal priority are asked in the order they were added.
    List<IKeyEventListener> listeners = new ArrayList<IKeyEventListener>( keyEventListeners );
    Collections.sort( listeners, new Comparator<IKeyEventListener>() {
      @Override
      public int compare( IKeyEventListener first, IKeyEventListener second ) {
        // Descending order: a listener with priority 20000 is asked before one with priority 0.
        return second.getKeyEventPriority() - first.getKeyEventPriority();
      }
    } );
    for( IKeyEventListener listener : listeners ) {
      if( listener.onKeyEvent( event ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void addTouchEvenListener( ITouchEvenListener listener ) {
    // No duplicate check; touch listeners cannot consume an event, every registered listener
    // receives each one.
    touchEventListeners.add( listener );
  }

  @Override
  public void removeTouchEventListener( ITouchEvenListener listener ) {
    touchEventListeners.remove( listener );
  }

  @Override
  public void notifyTouchEventListeners( MotionEvent event ) {
    for( ITouchEvenListener listener : new ArrayList<ITouchEvenListener>( touchEventListeners ) ) {
      listener.onTouchEvent( event );
    }
  }

}
