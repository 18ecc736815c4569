/*
 * Checks under Robolectric that MainActivity starts TabrisActivity, and that the activity built
 * from that intent shows three texts, the third reading "Pressed 1 time" after one click on the
 * second.
 */
package com.tornetra.tcl.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class MainActivityTest {

  @Test
  public void launcherBootsTheBundledAppInTabrisActivity() {
    MainActivity launcher = Robolectric.buildActivity( MainActivity.class ).setup().get();
    // Robolectric records started activities without running them, so TabrisActivity is built here
    // from the recorded intent.
    Intent intent = shadowOf( launcher ).getNextStartedActivity();
    TabrisActivity activity = Robolectric.buildActivity( TabrisActivity.class, intent ).setup().get();
    AppTestSupport.idle();
    List<TextView> texts = new ArrayList<TextView>();
    // Any TextView subclass, Button included, is collected, and indices 0 to 2 follow the
    // depth-first child order under the display view.
    collectTexts( activity.findViewById( R.id.display ), texts );

    texts.get( 1 ).performClick();

    assertEquals( TabrisActivity.class.getName(), intent.getComponent().getClassName() );
    assertEquals( asList( "Hello from JavaScript", "Press me", "Pressed 1 time" ), asList(
      texts.get( 0 ).getText().toString(), texts.get( 1 ).getText().toString(), texts.get( 2 ).getText().toString() ) );
  }

  private static void collectTexts( View view, List<TextView> texts ) {
    // A null view adds nothing, so a missing display leaves the list empty and texts.get(1) throws
    // IndexOutOfBoundsException.
    if( view instanceof TextView ) {
      texts.add( ( TextView )view );
    } else if( view instanceof ViewGroup ) {
      for( int i = 0; i < ( ( ViewGroup )view ).getChildCount(); i++ ) {
        collectTexts( ( ( ViewGroup )view ).getChildAt( i ), texts );
      }
    }
  }

}
