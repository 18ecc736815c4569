/*
 * Drives the navigation UI from script SCRIPT and checks the toolbar title and visibility, the
 * action menu, the drawer, going back and the search action. Each test starts an activity with
 * SCRIPT, which may get a test() function appended that main() calls last. The test then operates
 * the Android views directly and compares them and the console log. The helpers click the
 * navigation icon, press back and pump the main looper, so that posted work and the drawer's slide
 * finish before the assertions run.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;
import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.internal.toolkit.view.SearchAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith( RobolectricTestRunner.class )
public class NavigationUITest {

  /** A UI over shell 's' with the top level page 'p0' ("Home"), a drawer, and action 'a' that opens
   * a new "Detail" page; ShowPreviousPage destroys the page it leaves and goes back to 'p0'. */
  private static final String SCRIPT = "function log(id, event, key) {\n"
    + "  on(id, event, function(p) { console.log(id + ' ' + event + (key ? ' ' + p[key] : '')); return true; });\n"
    + "}\n"
    + "var n = 0;\n"
    + "function openDetail() {\n"
    + "  n++; bridge.create('c' + n, 'rwt.widgets.Composite', {parent: 's'});\n"
    + "  bridge.create('p' + n, 'tabris.UIPage', {title: 'Detail', control: 'c' + n});\n"
    + "  bridge.set('ui', {activePage: 'p' + n});\n"
    + "}\n"
    + "function main() {\n"
    + "  bridge.create('d', 'rwt.widgets.Display', {});\n"
    + "  bridge.create('s', 'rwt.widgets.Shell', {bounds: [0, 0, 300, 400]});\n"
    + "  bridge.create('ui', 'tabris.UI', {shell: 's'});\n"
    + "  bridge.create('c0', 'rwt.widgets.Composite', {parent: 's'});\n"
    + "  bridge.create('p0', 'tabris.UIPage', {title: 'Home', topLevel: true, control: 'c0'});\n"
    + "  bridge.set('ui', {activePage: 'p0'});\n"
    + "  bridge.create('a', 'tabris.UIAction', {parent: 'ui', title: 'Open', placementPriority: 'LOW'});\n"
    + "  bridge.create('dr', 'tabris.UIDrawer', {});\n"
    + "  log('a', 'Selection');\n"
    + "  on('a', 'Selection', openDetail);\n"
    + "  log('ui', 'ShowPreviousPage');\n"
    + "  on('ui', 'ShowPreviousPage', function() { bridge.destroy('p' + n); bridge.set('ui', {activePage: 'p0'}); });\n"
    + "  if (typeof test === 'function') test();\n"
    + "}\n";

  @Test
  public void showsPagesWithTitlesActionsAndDrawer() {
    TestActivity activity = AppTestSupport.start( SCRIPT );
    Toolbar toolbar = ( Toolbar )activity.findViewById( R.id.toolbar );
    DrawerLayout drawerLayout = ( DrawerLayout )activity.findViewById( R.id.ui_drawer_layout );

    assertEquals( View.VISIBLE, toolbar.getVisibility() );
    assertEquals( "Home", toolbar.getTitle() );
    assertEquals( View.VISIBLE, activity.getObject( "c0", View.class ).getVisibility() );
    // The drawer is placed at the start edge of the DrawerLayout.
    assertEquals( GravityCompat.START, ( ( DrawerLayout.LayoutParams )activity.getObject( "dr", View.class ).getLayoutParams() ).gravity );
    // On the top-level page 'p0', the navigation icon opens the drawer; drawFrames lets its slide
    // complete.
    clickNavigationIcon( toolbar );
    drawFrames( drawerLayout );
    assertTrue( drawerLayout.isDrawerOpen( GravityCompat.START ) );
    // Back with the drawer open closes the drawer.
    pressBack( activity );
    drawFrames( drawerLayout );
    assertFalse( drawerLayout.isDrawerOpen( GravityCompat.START ) );

    assertEquals( "Open", toolbar.getMenu().getItem( 0 ).getTitle() );
    // This fires 'a' Selection, which runs both the logging listener and openDetail, so p1
    // "Detail" becomes active.
    toolbar.getMenu().performIdentifierAction( toolbar.getMenu().getItem( 0 ).getItemId(), 0 );
    AppTestSupport.idle();
    assertEquals( "Detail", toolbar.getTitle() );
    // Only one entry appears because openDetail logs nothing itself.
    assertEquals( Arrays.asList( "LOG a Selection" ), activity.log );
    // a FULLSCREEN page hides the toolbar only while it is active; a disabled action stays disabled
    activity.getMessageSender().evaluateScript( "bridge.create('cf', 'rwt.widgets.Composite', {parent: 's'});"
      + "bridge.create('pf', 'tabris.UIPage', {style: ['FULLSCREEN'], topLevel: true, control: 'cf'});"
      + "bridge.set('ui', {activePage: 'pf'});"
      + "bridge.create('a2', 'tabris.UIAction', {parent: 'ui', title: 'Off', enabled: false});" );
    assertEquals( View.GONE, toolbar.getVisibility() );
    activity.getMessageSender().evaluateScript( "bridge.set('ui', {activePage: 'p0'})" );
    assertEquals( View.VISIBLE, toolbar.getVisibility() );
    // 'a2' is item 1 because it was created after 'a'.
    assertFalse( toolbar.getMenu().getItem( 1 ).isEnabled() );
  }

  @Test
  public void backKeyAndNavigationIconShowThePreviousPage() {
    // test() opens p1 before the first assertion.
    TestActivity activity = AppTestSupport.start( SCRIPT + "function test() { openDetail(); }" );
    Toolbar toolbar = ( Toolbar )activity.findViewById( R.id.toolbar );

    assertEquals( "Detail", toolbar.getTitle() );
    // Back fires ShowPreviousPage, whose handler destroys p1 and activates 'p0'.
    pressBack( activity );
    assertEquals( "Home", toolbar.getTitle() );
    // the page left behind is hidden, and its control destroyed, once its exit animation ends
    shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
    assertNull( activity.getObject( "c1", View.class ) );
    // This opens p2, since n is now 2.
    activity.getMessageSender().evaluateScript( "openDetail()" );
    // On a page that is not top-level, the icon fires ShowPreviousPage instead of opening the
    // drawer.
    clickNavigationIcon( toolbar );
    assertEquals( "Home", toolbar.getTitle() );
    // There are two entries: one from the back key and one from the icon.
    assertEquals( Arrays.asList( "LOG ui ShowPreviousPage", "LOG ui ShowPreviousPage" ),
                  activity.log );
    // The back key was handled by the UI, so the activity did not finish.
    assertFalse( activity.isFinishing() );
  }

  @Test
  public void searchActionOffersProposalsAndReportsModifyAndSearch() {
    // test() adds search action 'sa'; its Modify handler answers every query with two proposals,
    // and 'open' expands the field.
    TestActivity activity = AppTestSupport.start( SCRIPT + "function test() {\n"
      + "  bridge.create('sa', 'tabris.SearchAction', {parent: 'ui', title: 'Search', message: 'Find fruit'});\n"
      + "  log('sa', 'Modify', 'query');\n"
      + "  on('sa', 'Modify', function(p) { bridge.set('sa', {proposals: ['apple', 'apricot']}); });\n"
      + "  log('sa', 'Search', 'query');\n"
      + "  bridge.call('sa', 'open', {});\n"
      + "}" );
    SearchView searchView = activity.getObject( "sa", SearchAction.class ).getSearchView();

    assertEquals( "Find fruit", searchView.getQueryHint() );
    // Clearing the log keeps only the entries caused by typing.
    activity.log.clear();
    // Passing false sets the text without submitting it, which fires only Modify "ap".
    searchView.setQuery( "ap", false );
    // the script's proposals update the open field in place
    assertTrue( MenuItemCompat.isActionViewExpanded( ( ( Toolbar )activity.findViewById( R.id.toolbar ) ).getMenu().getItem( 1 ) ) );
    assertEquals( "ap", searchView.getQuery().toString() );
    assertEquals( 2, searchView.getSuggestionsAdapter().getCount() );
    AutoCompleteTextView textView = ( AutoCompleteTextView )searchView.findViewById( R.id.search_src_text );
    // Position 1 picks "apricot": it fills the query (Modify apricot) and then is searched.
    textView.getOnItemClickListener().onItemClick( null, null, 1, 1 );
    // collapsing the field after the pick clears its text
    assertEquals( Arrays.asList( "LOG sa Modify ap", "LOG sa Modify apricot", "LOG sa Modify ", "LOG sa Search apricot" ),
                  activity.log );
  }

  /**
   * The navigation icon is an ImageButton child of the toolbar; every such child is clicked, then
   * the looper is idled so the script's handlers run.
   */
  private static void clickNavigationIcon( Toolbar toolbar ) {
    for( int i = 0; i < toolbar.getChildCount(); i++ ) {
      if( toolbar.getChildAt( i ) instanceof ImageButton ) {
        toolbar.getChildAt( i ).performClick();
      }
    }
    AppTestSupport.idle();
  }

  /** The drawer moves in computeScroll, which a device calls for each frame it draws. */
  private static void drawFrames( DrawerLayout drawerLayout ) {
    // Twenty steps of 50 ms give one second of simulated drawing.
    for( int i = 0; i < 20; i++ ) {
      shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 50 ) );
      drawerLayout.computeScroll();
    }
  }

  private static void pressBack( TestActivity activity ) {
    // Only an ACTION_DOWN back event is sent, followed by idling so the resulting script calls
    // complete.
    activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
    AppTestSupport.idle();
  }
}
