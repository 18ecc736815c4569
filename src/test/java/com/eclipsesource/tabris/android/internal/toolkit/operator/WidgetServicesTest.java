/*
 * Checks the script's Animation and GestureRecognizer on composite 'w', which the WIDGET snippet
 * creates. The animation test advances the looper one second, past the 200 ms duration, then
 * checks the events, the final alpha and the translation scaled by the toolkit density factor. The
 * gesture test feeds synthetic touches through touch. touch shares downTime across the events of
 * one gesture and advances the clock 10 ms before each event.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith( RobolectricTestRunner.class )
public class WidgetServicesTest {

  private static final String WIDGET = "  bridge.create('d', 'rwt.widgets.Display', {});\n"
    + "  bridge.create('w', 'rwt.widgets.Composite', {parent: 'd', bounds: [0, 0, 100, 100]});\n";

  @Test
  public void animationMovesWidgetAndReportsStartAndCompletion() {
    TestActivity activity = AppTestSupport.start( "function main() {\n" + WIDGET
      + "  bridge.create('a', 'tabris.Animation', {target: 'w', duration: 200, easing: 'linear',\n"
      + "    properties: {opacity: 0.5, transform: {translationX: 10}}});\n"
      + "  on('a', 'Start', function() { console.log('Start'); });\n"
      + "  on('a', 'Completion', function() { console.log('Completion'); });\n"
      + "  bridge.call('a', 'start', {});\n"
      + "}" );
    shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
    View widget = activity.getObject( "w", View.class );

    assertEquals( Arrays.asList( "LOG Start", "LOG Completion" ), activity.log );
    assertEquals( 0.5f, widget.getAlpha(), 0 );
    assertEquals( activity.getWidgetToolkit().multiplyByDensityFactor( 10 ), widget.getTranslationX(), 0 );
  }

  @Test
  public void recognizesTapLongPressPanAndSwipe() {
    TestActivity activity = AppTestSupport.start( "function main() {\n" + WIDGET
      + "  ['tap', 'longpress', 'pan', 'swipe'].forEach(function(g) {\n"
      + "    bridge.create(g, 'tabris.GestureRecognizer', {target: 'w', gesture: g, direction: 'left'});\n"
      + "    on(g, 'gesture', function(p) {\n"
      + "      console.log(g + ' ' + p.state + (p.translation ? ' ' + p.translation.map(Math.round) : ''));\n"
      + "    });\n"
      + "  });\n"
      + "}" );
    View widget = activity.getObject( "w", View.class );
    touch( widget, MotionEvent.ACTION_DOWN, 50 );
    // A quick down and up is recognized as a tap.
    touch( widget, MotionEvent.ACTION_UP, 50 );
    touch( widget, MotionEvent.ACTION_DOWN, 50 );
    // Holding the touch down for one second starts a long press, which ends on the following up
    // event.
    shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
    touch( widget, MotionEvent.ACTION_UP, 50 );
    // Moving left from 80 to 60 and then to 20 gives pan translations of -20 and -60; the release
    // ends the pan and also counts as a left swipe.
    touch( widget, MotionEvent.ACTION_DOWN, 80 );
    touch( widget, MotionEvent.ACTION_MOVE, 60 );
    touch( widget, MotionEvent.ACTION_MOVE, 20 );
    touch( widget, MotionEvent.ACTION_UP, 20 );

    assertEquals( Arrays.asList( "LOG tap recognized", "LOG longpress start", "LOG longpress end",
                                 "LOG pan start -20,0", "LOG pan change -60,0", "LOG pan end -60,0",
                                 "LOG swipe recognized" ), activity.log );
  }

  /**
   * Set only on ACTION_DOWN and reused by the later events of the same gesture, so that each event
   * carries its gesture's start time.
   */
  private static long downTime;

  private static void touch( View view, int action, float x ) {
    if( action == MotionEvent.ACTION_DOWN ) {
      downTime = SystemClock.uptimeMillis();
    }
    shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 10 ) );
    // y is fixed at 50 and metaState at 0; only x varies between events.
    MotionEvent event = MotionEvent.obtain( downTime, SystemClock.uptimeMillis(), action, x, 50, 0 );
    view.dispatchTouchEvent( event );
    event.recycle();
  }

}
