/*
 * Creates Timer objects that schedule themselves on the UI thread through the widget toolkit.
 * createObject fixes the delay and repeat flag. call() starts or cancels a timer, and
 * destroyObject cancels any pending run. Each firing notifies the timer's remote object, found by
 * the id the timer was created with.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Operator for "tabris.Timer": a timer on the UI thread with "delay" (ms) and "repeat". "start"
 * runs it, "cancel" stops it; each time it fires, "Run" is sent.
 */
public class TimerOperator extends AbstractObjectOperator<TimerOperator.Timer> {

  public static final String TYPE = "tabris.Timer";

  public TimerOperator( TabrisActivity activity ) {
    super( activity, Timer.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected Timer createObject( String target, Properties properties ) {
    Integer delay = properties.getInteger( "delay" );
    // A missing delay means 0 ms; repeat falls back to the value getBooleanSafe gives for a
    // missing key.
    return new Timer( target, delay == null ? 0 : delay.intValue(), properties.getBooleanSafe( "repeat" ) );
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    Timer timer = findObject( target );
    // Methods other than "start" and "cancel" are ignored.
    if( "start".equals( method ) ) {
      timer.start();
    } else if( "cancel".equals( method ) ) {
      timer.cancel();
    }
    return null;
  }

  @Override
  protected void destroyObject( Timer timer ) {
    // Destroying a timer drops its pending run, so a destroyed timer does not fire again.
    timer.cancel();
  }

  /**
   * An inner class, so it can use the operator's widget toolkit and object registry.
   */
  class Timer implements Runnable {

    private final String id;
    private final long delay;
    private final boolean repeat;

    Timer( String id, long delay, boolean repeat ) {
      this.id = id;
      this.delay = delay;
      this.repeat = repeat;
    }

    void start() {
      // The timer object itself is the scheduled Runnable, which is what lets cancel() find its
      // pending run.
      getWidgetToolkit().executeDelayedInUiThread( this, delay );
    }

    void cancel() {
      // Removes the pending runs of this Runnable from the UI thread queue.
      getWidgetToolkit().cancelPendingUiThreadRunnables( this );
    }

    /**
     * A repeating timer is scheduled again before "Run" goes out, so a "cancel" in the handler
     * stops it.
     */
    @Override
    public void run() {
      if( repeat ) {
        start();
      }
      getObjectRegistry().getRemoteObject( id ).notify( "Run" );
    }
  }

}
