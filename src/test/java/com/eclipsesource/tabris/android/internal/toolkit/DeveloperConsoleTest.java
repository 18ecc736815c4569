/*
 * Drives the developer console of a devMode activity through one scripted session. It opens the
 * drawer, checks that back does not finish the activity while the drawer is open, and evaluates
 * two inputs. It then filters, shares, clears, goes home and restarts, checking the shown log and
 * the activity's result at each step. The helpers type into the input, pick overflow menu items
 * and read the adapter's entries as "LEVEL message" lines.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;
import com.eclipsesource.tabris.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class DeveloperConsoleTest {

  private TestActivity activity;

  @Test
  public void consoleShowsEvaluatesFiltersClearsSharesGoesHomeAndRestarts() {
    // 206 entries are written and 200 are kept, so the first six, LOG 0 to LOG 5, are gone.
    activity = AppTestSupport.start( "function main() {\n"
      + "  for( var i = 0; i < 200; i++ ) { console.log(i); }\n"
      + "  console.warn('hello');\n"
      + "}", new Intent().putExtra( "devMode", true ) );
    DeveloperConsoleDrawer drawer = ( DeveloperConsoleDrawer )activity.findViewById( R.id.developer_console_drawer );
    View console = activity.findViewById( R.id.developer_console );
    drawer.openDrawer( console, false );
    activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
    activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
    assertFalse( activity.isFinishing() );
    type( "1 + 2" );
    type( "nothing.here" );

    List<String> log = shownLog();
    assertEquals( "LOG 6", log.get( 0 ) );
    // Each input is echoed as INPUT and answered as OUTPUT or ERROR; evaluating also logs "trigger
    // flush" through the runtime's trigger.
    assertEquals( Arrays.asList( "WARNING hello", "INPUT 1 + 2", "LOG trigger flush", "OUTPUT 3",
                                 "INPUT nothing.here", "ERROR Uncaught ReferenceError: \"nothing\" is not defined." ),
                  log.subList( 194, 200 ) );
    chooseMenuItem( R.id.developer_console_action_filter_log );
    // Choosing item 2 of the filter dialog leaves only the warning shown.
    shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).clickOnItem( 2 );
    assertEquals( Arrays.asList( "WARNING hello" ), shownLog() );
    chooseMenuItem( R.id.developer_console_action_share_log );
    Intent chooser = shadowOf( activity ).getNextStartedActivity();
    Intent share = chooser.getParcelableExtra( Intent.EXTRA_INTENT );
    // The shared text is the shown messages, one per line, without levels.
    assertEquals( "hello\n", share.getStringExtra( Intent.EXTRA_TEXT ) );
    chooseMenuItem( R.id.developer_console_action_clear_log );
    assertEquals( 0, getAdapter().getItemCount() );
    activity.findViewById( R.id.developer_console_action_home ).performClick();
    // Home sets no result.
    assertEquals( null, shadowOf( activity ).getResultIntent() );
    activity.findViewById( R.id.developer_console_action_restart_app ).performClick();

    // Restart finishes with result 3 and the app's base url, which MainActivity takes as a restart
    // request.
    assertEquals( 3, shadowOf( activity ).getResultCode() );
    assertEquals( "file:///android_asset/www/", shadowOf( activity ).getResultIntent().getStringExtra( "url" ) );
    assertTrue( activity.isFinishing() );
  }

  private void type( String script ) {
    ( ( EditText )activity.findViewById( R.id.developer_console_input_edit_text ) ).setText( script );
    activity.findViewById( R.id.developer_console_input_submit ).performClick();
  }

  private void chooseMenuItem( int id ) {
    activity.findViewById( R.id.developer_console_action_overflow ).performClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    // Calls the popup's click listener with the chosen item.
    shadowOf( popup ).getOnMenuItemClickListener().onMenuItemClick( popup.getMenu().findItem( id ) );
  }

  private DeveloperConsoleLogAdapter getAdapter() {
    return ( DeveloperConsoleLogAdapter )( ( RecyclerView )activity.findViewById( R.id.developer_console_log ) ).getAdapter();
  }

  /**
   * Builds lines in the same "LEVEL message" form as TestActivity.log, so expected lists read
   * alike.
   */
  private List<String> shownLog() {
    List<String> result = new ArrayList<String>();
    for( int i = 0; i < getAdapter().getItemCount(); i++ ) {
      result.add( getAdapter().getEntry( i ).getLogLevel() + " " + getAdapter().getEntry( i ).getMessage() );
    }
    return result;
  }

}
