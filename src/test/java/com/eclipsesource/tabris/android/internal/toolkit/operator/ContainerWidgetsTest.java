/*
 * Checks how container widgets created by a script become Android views: their placement on the
 * display, destruction, modal shells, scrolling, canvas drawing, paging, pull-to-refresh,
 * collection views and touch handling. Each test prepends HELPERS to a script defining test(); the
 * script builds widgets under shell 's' and uses log(id, event, key) to record events in
 * activity.log. Tests then fetch views by widget id with getObject and compare them, and the log,
 * against expectations. The xhdpi qualifier gives a density of 2, so script bounds in dp appear
 * doubled in pixels, while values sent back to the script stay in dp. drag() simulates finger
 * movement through the root view, so touch interception behaves as on a device.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;
import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.internal.toolkit.view.Canvas;
import com.eclipsesource.tabris.android.internal.toolkit.view.ModalShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith( RobolectricTestRunner.class )
@Config( qualifiers = "xhdpi" )
public class ContainerWidgetsTest {

  /** AppTestSupport.SHELL with add(id, type, parent, props). */
  private static final String HELPERS = AppTestSupport.SHELL + "function add(id, type, parent, props) {\n"
    + "  props.parent = parent; bridge.create(id, type, props);\n"
    + "}\n";

  @Test
  public void scriptPlacesNestedWidgetsOnTheDisplay() {
    // c3 is hidden and s2 is an invisible shell, so neither may count as shown; s must stay the
    // topmost visible shell.
    TestActivity activity = AppTestSupport.start( HELPERS + "function test() {\n"
      + "  add('c1', 'rwt.widgets.Composite', 's', {bounds: [10, 20, 200, 100], background: [255, 0, 0, 255]});\n"
      + "  add('c2', 'rwt.widgets.Composite', 'c1', {bounds: [5, 6, 50, 40], enabled: false});\n"
      + "  add('c3', 'rwt.widgets.Composite', 'c1', {visibility: false});\n"
      + "  bridge.create('s2', 'rwt.widgets.Shell', {visibility: false});\n"
      + "  log('c2', 'Resize', 'bounds');\n"
      + "}" );
    View display = activity.findViewById( R.id.display );
    View c2 = activity.getObject( "c2", View.class );

    assertSame( display, activity.getObject( "s", View.class ).getParent() );
    assertSame( activity.getObject( "s", View.class ), activity.findTopMostVisibleShell() );
    assertEquals( Color.RED, ( ( ColorDrawable )activity.getObject( "c1", View.class ).getBackground() ).getColor() );
    // c2's window position minus the display's gives its offset in pixels: (10 + 5) * 2 = 30 and
    // (20 + 6) * 2 = 52, with a size of 50 * 2 by 40 * 2.
    int[] location = new int[ 2 ];
    c2.getLocationInWindow( location );
    int[] displayLocation = new int[ 2 ];
    display.getLocationInWindow( displayLocation );
    assertEquals( Arrays.asList( 30, 52, 100, 80 ), Arrays.asList( location[ 0 ] - displayLocation[ 0 ],
                                                                   location[ 1 ] - displayLocation[ 1 ],
                                                                   c2.getWidth(), c2.getHeight() ) );
    assertFalse( c2.isEnabled() );
    assertEquals( View.GONE, activity.getObject( "c3", View.class ).getVisibility() );
    // The Resize event reports the bounds in dp exactly as given, not the doubled pixel values,
    // and it fires once.
    assertEquals( Arrays.asList( "LOG c2 Resize 5,6,50,40" ), activity.log );
  }

  @Test
  public void destroyUnregistersTheWidgetsInside() {
    // Only c1 is destroyed; the asserts show that its child c2 and c2's touch listener are
    // unregistered with it.
    TestActivity activity = AppTestSupport.start( HELPERS + "function test() {\n"
      + "  add('c1', 'rwt.widgets.Composite', 's', {});\n"
      + "  add('c2', 'rwt.widgets.Composite', 'c1', {});\n"
      + "  bridge.destroy('c1');\n"
      + "}" );

    assertNull( activity.getObject( "c2", View.class ) );
    assertNull( activity.getWidgetToolkit().getListenerRegistry().findListener( "c2", View.OnTouchListener.class ) );
  }

  @Test
  public void modalShellDimsTheDisplayAndKeepsChildrenAtTheirBounds() {
    // The overlay colour comes from the shell's data.overlayColor, and the APPLICATION_MODAL style
    // makes the shell a ModalShell.
    TestActivity activity = AppTestSupport.start( HELPERS + "function test() {\n"
      + "  bridge.create('m', 'rwt.widgets.Shell', {style: ['APPLICATION_MODAL'], bounds: [20, 30, 100, 50],\n"
      + "    data: {overlayColor: [0, 0, 255, 255]}});\n"
      + "  add('c', 'rwt.widgets.Composite', 'm', {bounds: [0, 0, 10, 10]});\n"
      + "}" );
    // Reading the bounds back after start shows they stay in dp: [20,30,100,50].
    activity.getMessageSender().evaluateScript( "console.log(bridge.get('m', 'bounds'))" );
    ModalShell modal = activity.getObject( "m", ModalShell.class );
    View child = activity.getObject( "c", View.class );

    assertSame( modal, activity.findTopMostVisibleShell() );
    assertEquals( Color.BLUE, ( ( ColorDrawable )modal.getOverlayView().getBackground() ).getColor() );
    // The child at (0, 0) sits at the shell's own pixel offset: 20 * 2 = 40 and 30 * 2 = 60.
    assertEquals( Arrays.asList( 40, 60 ), Arrays.asList( modal.getLeft() + child.getLeft(), modal.getTop() + child.getTop() ) );
    assertEquals( Arrays.asList( "LOG [20,30,100,50]" ), activity.log );
  }

  @Test
  public void scrolledCompositeScrollsToItsOrigin() {
    // The content is taller than the scrolled composite, so a vertical origin of 200 dp is
    // reachable; it becomes scrollY 400 px, and both the scroll and ScrollBar Selection events
    // report 200 in dp.
    TestActivity activity = AppTestSupport.start( HELPERS + "function test() {\n"
      + "  add('sc', 'rwt.widgets.ScrolledComposite', 's', {bounds: [0, 0, 100, 100]});\n"
      + "  add('content', 'rwt.widgets.Composite', 'sc', {bounds: [0, 0, 100, 500]});\n"
      + "  add('bar', 'rwt.widgets.ScrollBar', 'sc', {style: ['VERTICAL']});\n"
      + "  log('sc', 'scroll', 'y'); log('bar', 'Selection', 'selection');\n"
      + "  bridge.set('sc', {origin: [0, 200]});\n"
      + "}" );

    assertEquals( 400, activity.getObject( "sc", View.class ).getScrollY() );
    assertEquals( Arrays.asList( "LOG sc scroll 200", "LOG bar Selection 200" ), activity.log );
  }

  @Test
  @GraphicsMode( GraphicsMode.Mode.NATIVE )
  public void canvasShowsWhatItsGraphicalContextDraws() {
    TestActivity activity = AppTestSupport.start( HELPERS + "function test() {\n"
      + "  add('cv', 'rwt.widgets.Canvas', 's', {bounds: [0, 0, 20, 20]});\n"
      + "  add('gc', 'tabris.GraphicalContext', 'cv', {});\n"
      + "  bridge.call('gc', 'init', {width: 20, height: 20, fillStyle: [255, 0, 0, 255]});\n"
      + "  bridge.call('gc', 'draw', {operations: [['fillRect', 0, 0, 10, 10]]});\n"
      + "  bridge.call('gc', 'draw', {packedOperations: [['fillStyle', 'beginPath', 'arc', 'fill'],\n"
      + "    [0, 1, 2, 3], [15, 15, 4, 0, 7], [false], [], [0, 0, 255, 255]]});\n"
      + "}" );
    android.graphics.Bitmap bitmap = activity.getObject( "cv", Canvas.class ).getBitmap();

    // The 20 dp canvas gives a 40 px bitmap. The red 10 dp square fills pixels 0 to 19, so (19,
    // 19) is red. The packed operations fill a blue arc around (15, 15) dp, which is pixel (30,
    // 30). Pixel (30, 5), about (15, 2.5) dp, is untouched and stays transparent.
    assertEquals( Arrays.asList( 40, Color.RED, Color.BLUE, 0 ), Arrays.asList( bitmap.getWidth(), bitmap.getPixel( 19, 19 ),
                                                                        bitmap.getPixel( 30, 30 ), bitmap.getPixel( 30, 5 ) ) );
  }

  @Test
  public void swipeAndTabFolderPage() {
    TestActivity activity = AppTestSupport.start( HELPERS + "function test() {\n"
      + "  add('sw', 'tabris.Swipe', 's', {bounds: [0, 0, 100, 100]});\n"
      + "  add('p0', 'rwt.widgets.Composite', 'sw', {}); add('p1', 'rwt.widgets.Composite', 'sw', {});\n"
      + "  log('sw', 'Swipe', 'item');\n"
      + "  bridge.call('sw', 'lockRight', {});\n"
      + "  add('tf', 'rwt.widgets.TabFolder', 's', {style: ['BOTTOM'], bounds: [0, 100, 100, 100]});\n"
      + "  add('t0', 'rwt.widgets.Composite', 'tf', {}); add('t1', 'rwt.widgets.Composite', 'tf', {});\n"
      + "  add('i0', 'rwt.widgets.TabItem', 'tf', {index: 0, text: 'A', control: 't0'});\n"
      + "  add('i1', 'rwt.widgets.TabItem', 'tf', {index: 1, text: 'B', control: 't1'});\n"
      + "  log('tf', 'Selection', 'selection');\n"
      + "}" );
    ViewPager swipe = activity.getObject( "sw", ViewPager.class );

    // The first drag happens while lockRight is active and must not change the page; only the drag
    // after unlockRight moves to item 1, so a single Swipe event is logged.
    drag( swipe, -150, 0 );
    activity.getMessageSender().evaluateScript( "bridge.call('sw', 'unlockRight', {})" );
    drag( swipe, -150, 0 );
    activity.getMessageSender().evaluateScript( "bridge.set('tf', {selection: 'i1'})" );

    TabLayout tabs = ( TabLayout )activity.getObject( "tf", ViewGroup.class ).getChildAt( 1 );

    assertEquals( 1, swipe.getCurrentItem() );
    assertEquals( Arrays.asList( 2, "B" ), Arrays.asList( tabs.getTabCount(), tabs.getTabAt( 1 ).getText() ) );
    assertEquals( Arrays.asList( "LOG sw Swipe 1", "LOG tf Selection i1" ), activity.log );
    // an item put before the others is not added again where its page view already sits
    activity.getMessageSender().evaluateScript( "bridge.create('i2', 'rwt.widgets.TabItem', {parent: 'tf', index: 0, text: 'C'})" );
    ViewPager pager = ( ViewPager )activity.getObject( "tf", ViewGroup.class ).getChildAt( 0 );
    // instantiateItem at position 0 returns the new TabItem object itself, so the adapter hands
    // back item objects for pages.
    assertSame( activity.getObject( "i2", Object.class ), pager.getAdapter().instantiateItem( pager, 0 ) );
  }

  @Test
  public void refreshCompositeSendsRefreshWhenPulled() {
    TestActivity activity = AppTestSupport.start( HELPERS + "function test() {\n"
      + "  add('r', 'tabris.RefreshComposite', 's', {bounds: [0, 0, 100, 300]});\n"
      + "  on('r', 'Refresh', function() {\n"
      + "    console.log('refresh ' + bridge.get('r', 'refreshIndicator')); bridge.set('r', {refreshIndicator: false});\n"
      + "  });\n"
      + "}" );
    SwipeRefreshLayout refresh = activity.getObject( "r", SwipeRefreshLayout.class );

    // A 400 px downward drag from the middle of the view pulls past the refresh threshold.
    drag( refresh, 0, 400 );
    // Robolectric draws no frames; the end of the indicator's animation, which refreshes, comes at a draw
    refresh.getChildAt( 1 ).getAnimation().setStartTime( -100000 );
    android.graphics.Canvas canvas = new android.graphics.Canvas( Bitmap.createBitmap( 1, 1, Bitmap.Config.ARGB_8888 ) );
    // Each draw advances the indicator's animation; because its start time lies far in the past,
    // the animation reaches its end and fires the refresh.
    refresh.draw( canvas );
    refresh.draw( canvas );

    // The handler sees refreshIndicator true while refreshing, then clears it, which is why
    // isRefreshing is false afterwards.
    assertEquals( Arrays.asList( "LOG refresh true" ), activity.log );
    assertFalse( refresh.isRefreshing() );
  }

  @Test
  public void collectionViewShowsTheItemsTheScriptMakes() {
    // itemCount 2 plus one item inserted at index 2 gives three rows. Each row is described
    // through requestinfo with height 30 + 10 * index, so row 2 is 50 dp, or 100 px. createitem
    // builds one cell widget per view the list needs, and populateitem logs which cell shows which
    // index.
    TestActivity activity = AppTestSupport.start( HELPERS + "function test() {\n"
      + "  var cells = 0;\n"
      + "  add('cv', 'tabris.CollectionView', 's', {bounds: [0, 0, 100, 300], itemHeight: 40});\n"
      + "  on('cv', 'requestinfo', function(p) {\n"
      + "    bridge.call('cv', 'describeItem', {index: p.index, type: p.index % 2, height: 30 + 10 * p.index});\n"
      + "  });\n"
      + "  on('cv', 'createitem', function(p) {\n"
      + "    var id = 'cell' + cells++; add(id, 'rwt.widgets.Composite', 'cv', {});\n"
      + "    bridge.call('cv', 'setItemView', {widget: id});\n"
      + "  });\n"
      + "  on('cv', 'populateitem', function(p) { console.log(p.widget + ' ' + p.index); });\n"
      + "  bridge.set('cv', {itemCount: 2});\n"
      + "  bridge.call('cv', 'insert', {index: 2, count: 1});\n"
      + "}" );
    RecyclerView collectionView = activity.getObject( "cv", RecyclerView.class );

    // All three rows fit in the 300 dp view, so each gets its own cell, and cell2 is the third
    // child.
    assertEquals( 3, collectionView.getChildCount() );
    assertSame( activity.getObject( "cell2", View.class ), collectionView.getChildAt( 2 ) );
    assertEquals( 100, collectionView.getChildAt( 2 ).getHeight() );
    assertEquals( Arrays.asList( "LOG cell0 0", "LOG cell1 1", "LOG cell2 2" ), activity.log );
  }

  @Test
  public void touchesSendTouchAndFocusEvents() {
    TestActivity activity = AppTestSupport.start( HELPERS + "function test() {\n"
      + "  add('c', 'rwt.widgets.Composite', 's', {bounds: [0, 0, 100, 100]});\n"
      + "  log('c', 'touchstart'); log('c', 'focus');\n"
      + "  on('c', 'touchend', function(e) { console.log('c touchend', e.touches[0].pageY); });\n"
      + "}" );
    // the toolbar moves the display down, so pageY (dp, relative to the display) differs from
    // the touch's position in the window
    activity.findViewById( R.id.toolbar ).setVisibility( View.VISIBLE );
    // idle() lets the layout pass move the display below the toolbar before the touch.
    AppTestSupport.idle();

    // A zero-length drag is a tap at the middle of the 100 dp square, so the touch end reports
    // pageY 50 relative to the display.
    drag( activity.getObject( "c", View.class ), 0, 0 );

    assertEquals( Arrays.asList( "LOG c touchstart", "LOG c focus", "LOG c touchend 50" ), activity.log );
  }

  @Test
  public void highlightingParentShowsTheTouchesItsChildrenUse() {
    TestActivity activity = AppTestSupport.start( HELPERS + "function test() {\n"
      + "  add('h', 'rwt.widgets.Composite', 's', {bounds: [0, 0, 100, 100], highlightOnTouch: true});\n"
      + "  add('c', 'rwt.widgets.Composite', 'h', {bounds: [0, 0, 50, 50]});\n"
      + "  log('c', 'touchstart');\n"
      + "}" );
    View parent = activity.getObject( "h", View.class );
    View child = activity.getObject( "c", View.class );
    long time = SystemClock.uptimeMillis();

    // The child is at the parent's origin, so (10, 10) hits both; pressing the child marks the
    // highlighting parent as pressed, and releasing clears it.
    child.dispatchTouchEvent( MotionEvent.obtain( time, time, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
    assertTrue( parent.isPressed() );
    child.dispatchTouchEvent( MotionEvent.obtain( time, time + 10, MotionEvent.ACTION_UP, 10, 10, 0 ) );
    assertFalse( parent.isPressed() );
  }

  /** Drags from the middle of the view by the given pixels. */
  private static void drag( View view, int dx, int dy ) {
    // Dispatching through the root view, not the target, lets parents such as ViewPager or
    // SwipeRefreshLayout intercept the gesture as they would on a device.
    ViewGroup root = ( ViewGroup )view.getRootView();
    int[] location = new int[ 2 ];
    view.getLocationInWindow( location );
    // Window position plus half the size is the view's centre, the start point of the gesture.
    float x = location[ 0 ] + view.getWidth() / 2;
    float y = location[ 1 ] + view.getHeight() / 2;
    long down = SystemClock.uptimeMillis();
    root.dispatchTouchEvent( MotionEvent.obtain( down, down, MotionEvent.ACTION_DOWN, x, y, 0 ) );
    // Ten MOVE events 10 ms apart each cover a tenth of the distance; integer division rounds the
    // steps, so dx = -150 moves -15 px at i = 1. The UP event then lands on the full offset.
    for( int i = 1; i <= 10; i++ ) {
      root.dispatchTouchEvent( MotionEvent.obtain( down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0 ) );
    }
    root.dispatchTouchEvent( MotionEvent.obtain( down, down + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0 ) );
  }

}
