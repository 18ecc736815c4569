/*
 * Checks the native views and events of script-created ToolBar, Menu and Grid widgets, using
 * scripts appended to AppTestSupport.SHELL that define test(). The xhdpi qualifier sets a density
 * factor of 2, so script coordinates appear doubled on the Android side. The texts helper renders
 * every grid row through the adapter and collects its cell texts. The click helper clicks a row
 * and idles so the script's listeners run.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
@Config( qualifiers = "xhdpi" )
public class ToolBarMenuGridTest {

  @Test
  public void toolBarAndMenuShowTheirItemsAndReportSelection() {
    TestActivity activity = AppTestSupport.start( AppTestSupport.SHELL + "function test() {\n"
      + "  bridge.create('tb', 'rwt.widgets.ToolBar', {parent: 's', bounds: [0, 0, 300, 48]});\n"
      + "  bridge.create('t1', 'rwt.widgets.ToolItem', {parent: 'tb', text: 'Edit', bounds: [0, 0, 90, 48]});\n"
      + "  bridge.create('t2', 'rwt.widgets.ToolItem', {parent: 'tb', text: 'Save', bounds: [90, 0, 90, 48]});\n"
      + "  bridge.create('t3', 'rwt.widgets.ToolItem', {parent: 'tb', text: 'Undo', bounds: [180, 0, 90, 48]});\n"
      + "  bridge.create('m', 'rwt.widgets.Menu', {});\n"
      + "  bridge.create('m1', 'rwt.widgets.MenuItem', {parent: 'm', text: 'Copy'});\n"
      + "  bridge.create('m2', 'rwt.widgets.MenuItem', {parent: 'm', text: 'Paste'});\n"
      + "  log('t1', 'Selection'); log('t2', 'Selection'); log('m2', 'Selection'); log('m', 'Show');\n"
      + "  on('t1', 'Selection', function() { bridge.call('m', 'showMenu', {}); });\n"
      + "}" );
    ViewGroup toolBar = activity.getObject( "tb", ViewGroup.class );

    assertEquals( "Save", ( ( Button )toolBar.getChildAt( 1 ) ).getText().toString() );
    // t3's x of 180 becomes 360 at density factor 2.
    assertEquals( 360, toolBar.getChildAt( 2 ).getLeft() );
    // t2 is clicked before t1; t1's handler calls showMenu on 'm', which logs Show.
    toolBar.getChildAt( 1 ).performClick();
    toolBar.getChildAt( 0 ).performClick();
    PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
    assertEquals( "Paste", popupMenu.getMenu().getItem( 1 ).getTitle() );
    // Calls the popup's click listener directly for the "Paste" item, m2.
    shadowOf( popupMenu ).getOnMenuItemClickListener().onMenuItemClick( popupMenu.getMenu().getItem( 1 ) );
    assertEquals( Arrays.asList( "LOG t2 Selection", "LOG t1 Selection", "LOG m Show", "LOG m2 Selection" ),
                  activity.log );
  }

  @Test
  public void gridShowsColumnsSelectsExpandsAndCollapsesRows() {
    TestActivity activity = AppTestSupport.start( AppTestSupport.SHELL + "function test() {\n"
      + "  bridge.create('g', 'rwt.widgets.Grid', {parent: 's', style: ['FULL_SELECTION'], bounds: [0, 0, 300, 400]});\n"
      + "  bridge.create('col0', 'rwt.widgets.GridColumn', {parent: 'g', width: 150});\n"
      + "  bridge.create('col1', 'rwt.widgets.GridColumn', {parent: 'g', width: 100, alignment: 'right'});\n"
      + "  bridge.create('i1', 'rwt.widgets.GridItem', {parent: 'g', index: 0, texts: ['notes.txt', '2 KB']});\n"
      + "  bridge.create('i0', 'rwt.widgets.GridItem', {parent: 'g', index: 0, texts: ['Docs', '1 file']});\n"
      + "  bridge.create('i0a', 'rwt.widgets.GridItem', {parent: 'i0', index: 0, texts: ['a.txt', '1 KB']});\n"
      + "  log('g', 'Selection', 'item'); log('g', 'Expand', 'item'); log('g', 'Collapse', 'item');\n"
      + "}" );
    ListView grid = activity.getObject( "g", ListView.class );

    // i0 was inserted at index 0 after i1, so "Docs" comes first; each row adds all of its column
    // texts.
    assertEquals( Arrays.asList( "Docs", "1 file", "notes.txt", "2 KB" ), texts( grid ) );
    // Position 1 selects i1; position 0 then selects and expands i0.
    click( grid, 1 );
    click( grid, 0 );
    // After the expand, the grid lists only the children of i0.
    assertEquals( Arrays.asList( "a.txt", "1 KB" ), texts( grid ) );
    // Back collapses i0 and brings back the two top-level rows.
    activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
    AppTestSupport.idle();
    assertEquals( 2, grid.getAdapter().getCount() );
    assertEquals( Arrays.asList( "LOG g Selection i1", "LOG g Selection i0", "LOG g Expand i0", "LOG g Collapse i0" ),
                  activity.log );
  }

  @Test
  public void virtualGridTellsTheScriptItsTopItemIndex() {
    TestActivity activity = AppTestSupport.start( AppTestSupport.SHELL + "function test() {\n"
      + "  bridge.create('g', 'rwt.widgets.Grid', {parent: 's', style: ['VIRTUAL'], bounds: [0, 0, 300, 400]});\n"
      + "  for (var i = 0; i < 40; i++) bridge.create('i' + i, 'rwt.widgets.GridItem', {parent: 'g', index: i, texts: ['row ' + i]});\n"
      + "}" );
    ListView grid = activity.getObject( "g", ListView.class );

    // Scrolling so that row 5 is at the top makes the grid report topItemIndex 5 to the script
    // after idling.
    grid.setSelection( 5 );
    AppTestSupport.idle();
    activity.getMessageSender().evaluateScript( "console.log('top ' + bridge.get('g', 'topItemIndex'))" );
    assertEquals( Arrays.asList( "LOG top 5" ), activity.log );
  }

  @Test
  public void gridWithRowTemplateShowsTheTemplateCells() {
    TestActivity activity = AppTestSupport.start( AppTestSupport.SHELL + "function test() {\n"
      + "  bridge.create('g', 'rwt.widgets.Grid', {parent: 's', bounds: [0, 0, 300, 400], itemHeight: 60,\n"
      + "    rowTemplate: [{type: 'text', bindingIndex: 1, left: 10, top: 5, width: 200, height: 20},\n"
      + "                  {type: 'text', text: 'fixed', left: 10, top: 30, width: 100, height: 20}]});\n"
      + "  bridge.create('i0', 'rwt.widgets.GridItem', {parent: 'g', index: 0, texts: ['a', 'Alpha']});\n"
      + "}" );
    ListView grid = activity.getObject( "g", ListView.class );

    // A templated row shows only the template cells: bindingIndex 1 takes "Alpha" from texts, and
    // the second cell has fixed text.
    assertEquals( Arrays.asList( "Alpha", "fixed" ), texts( grid ) );
    ViewGroup row = ( ViewGroup )grid.getAdapter().getView( 0, null, grid );
    RelativeLayout.LayoutParams cell = ( RelativeLayout.LayoutParams )row.getChildAt( 1 ).getLayoutParams();
    // At density 2: itemHeight 60 becomes 120, and the second cell's left 10, top 30, width 100
    // and height 20 become 20, 60, 200 and 40.
    assertEquals( Arrays.asList( 120, 20, 60, 200, 40 ),
                  Arrays.asList( row.getLayoutParams().height, cell.leftMargin, cell.topMargin, cell.width, cell.height ) );
  }

  /**
   * Each row is built fresh with a null convertView; every child of a row is assumed to be a
   * TextView.
   */
  private static List<String> texts( ListView grid ) {
    List<String> result = new ArrayList<String>();
    for( int i = 0; i < grid.getAdapter().getCount(); i++ ) {
      ViewGroup row = ( ViewGroup )grid.getAdapter().getView( i, null, grid );
      for( int j = 0; j < row.getChildCount(); j++ ) {
        result.add( ( ( TextView )row.getChildAt( j ) ).getText().toString() );
      }
    }
    return result;
  }

  private static void click( ListView grid, int position ) {
    // The item id passed equals the position.
    grid.performItemClick( grid.getAdapter().getView( position, null, grid ), position, position );
    AppTestSupport.idle();
  }
}
