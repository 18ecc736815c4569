/*
 * Checks the script-facing behaviour of individual controls: labels, text and image views, value
 * widgets, selection events, text input with replacements, browsers, video and text measurement.
 * Scripts use HELPERS to create widgets on display 'd' and to log event values into activity.log.
 * Tests then compare the Android view state, reached through getObject, with what the script read
 * or logged. Images come from a real PNG written into the TemporaryFolder.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.List;
import com.eclipsesource.tabris.android.internal.toolkit.view.Switch;
import com.eclipsesource.tabris.android.internal.toolkit.view.Text;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith( RobolectricTestRunner.class )
public class ControlWidgetsTest {

  /** create() puts widgets on the display; log(id, event, key) logs the event's value. */
  private static final String HELPERS = "var display; function create(id, type, props) {\n"
    + "  if( !display ) display = bridge.create('d', 'rwt.widgets.Display', {}) || true;\n"
    + "  props.parent = 'd'; bridge.create(id, type, props);\n"
    + "}\n"
    + "function log(id, event, key) {\n"
    + "  on(id, event, function(p) { console.log(id + ' ' + event + ' ' + (key ? p[key] : '')); });\n"
    + "}\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void scriptShowsTextAndImages() throws Exception {
    File image = folder.newFile( "dot.png" );
    try( FileOutputStream out = new FileOutputStream( image ) ) {
      // A real 4x4 PNG is written so the image view has an actual file to decode.
      Bitmap.createBitmap( 4, 4, Bitmap.Config.ARGB_8888 ).compress( Bitmap.CompressFormat.PNG, 100, out );
    }
    TestActivity activity = AppTestSupport.start( HELPERS + "function main() {\n"
      + "  create('l', 'rwt.widgets.Label', {text: 'Hello', alignment: 'center'});\n"
      + "  create('t', 'tabris.TextView', {text: 'World'});\n"
      + "  create('s', 'tabris.Separator', {style: ['VERTICAL']});\n"
      + "  create('i', 'tabris.ImageView', {image: ['" + image.toURI() + "'], scaleMode: 'fill'});\n"
      + "}" );
    ImageView imageView = activity.getObject( "i", ImageView.class );
    // The drawable is not set right after start, so the test polls until the image has loaded
    // before asserting.
    AppTestSupport.waitFor( () -> imageView.getDrawable() != null );

    TextView label = activity.getObject( "l", TextView.class );
    assertEquals( "Hello", label.getText().toString() );
    // Masking keeps only the horizontal part of the gravity, so 'center' alignment must map to
    // CENTER_HORIZONTAL whatever the vertical gravity is.
    assertEquals( Gravity.CENTER_HORIZONTAL, label.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK );
    assertEquals( "World", activity.getObject( "t", TextView.class ).getText().toString() );
    assertNotNull( activity.getObject( "s", View.class ).getParent() );
    assertNotNull( imageView.getDrawable() );
    // scaleMode 'fill' maps to CENTER_CROP.
    assertEquals( ImageView.ScaleType.CENTER_CROP, imageView.getScaleType() );
  }

  @Test
  public void scriptReadsAndSetsTheValueOfEachControl() {
    TestActivity activity = AppTestSupport.start( HELPERS + "function main() {\n"
      + "  create('b', 'rwt.widgets.Button', {style: ['CHECK'], text: 'B'});\n"
      + "  create('sc', 'rwt.widgets.Scale', {minimum: 10, maximum: 20});\n"
      + "  create('p', 'rwt.widgets.ProgressBar', {minimum: 10, maximum: 20});\n"
      + "  create('sw', 'tabris.Switch', {});\n"
      + "  create('c', 'rwt.widgets.Combo', {items: ['a', 'b', 'c']});\n"
      + "  create('li', 'rwt.widgets.List', {items: ['x', 'y']});\n"
      + "  create('dt', 'rwt.widgets.DateTime', {style: ['DATE']});\n"
      + "  create('tm', 'rwt.widgets.DateTime', {style: ['TIME']});\n"
      + "  create('tx', 'rwt.widgets.Text', {message: 'name'});\n"
      + "  bridge.set('b', {selection: true}); bridge.set('sc', {selection: 15});\n"
      + "  bridge.set('p', {selection: 12}); bridge.set('sw', {checked: true});\n"
      + "  bridge.set('c', {selectionIndex: 2}); bridge.set('li', {selectionIndices: [1]});\n"
      + "  bridge.set('dt', {year: 2020, month: 1, day: 29}); bridge.set('tm', {hours: 13, minutes: 5});\n"
      + "  bridge.set('tx', {text: 'abc', selection: [1, 2]});\n"
      + "  console.log([bridge.get('b', 'selection'), bridge.get('sc', 'selection'), bridge.get('p', 'selection'),\n"
      + "    bridge.get('sw', 'checked'), bridge.get('c', 'selectionIndex'), bridge.get('li', 'selectionIndices'),\n"
      + "    bridge.get('dt', 'year'), bridge.get('dt', 'month'), bridge.get('dt', 'day'),\n"
      + "    bridge.get('tm', 'hours'), bridge.get('tm', 'minutes'), bridge.get('tx', 'text'),\n"
      + "    bridge.get('tx', 'selection'), bridge.get('tx', 'message')].join(' '));\n"
      + "}" );

    // The script reads back the values it set, while the views hold offsets from minimum: Scale 15
    // - 10 = 5 and ProgressBar 12 - 10 = 2. Combo index 2 selects "c", and the text selection [1,
    // 2] is joined as "1,2".
    assertEquals( Arrays.asList( "LOG true 15 12 true 2 1 2020 1 29 13 5 abc 1,2 name" ), activity.log );
    assertEquals( 5, activity.getObject( "sc", SeekBar.class ).getProgress() );
    assertEquals( 2, activity.getObject( "p", ProgressBar.class ).getProgress() );
    assertEquals( "c", activity.getObject( "c", Spinner.class ).getSelectedItem() );
  }

  @Test
  public void userChangesSendSelectionButScriptChangesDoNot() {
    TestActivity activity = AppTestSupport.start( HELPERS + "function main() {\n"
      + "  create('b', 'rwt.widgets.Button', {text: 'Push'}); log('b', 'Selection');\n"
      + "  create('r1', 'rwt.widgets.Button', {style: ['RADIO'], selection: true});\n"
      + "  create('r2', 'rwt.widgets.Button', {style: ['RADIO']}); log('r2', 'Selection', 'selection');\n"
      + "  create('sc', 'rwt.widgets.Scale', {minimum: 10, maximum: 20}); log('sc', 'Selection', 'selection');\n"
      + "  create('sw', 'tabris.Switch', {}); log('sw', 'Selection', 'checked');\n"
      + "  create('c', 'rwt.widgets.Combo', {items: ['a', 'b', 'c']}); log('c', 'Selection', 'selectionIndex');\n"
      + "  create('li', 'rwt.widgets.List', {items: ['x', 'y']}); log('li', 'Selection', 'index');\n"
      + "  create('dt', 'rwt.widgets.DateTime', {year: 2020, month: 0, day: 1}); log('dt', 'Selection', 'day');\n"
      + "}" );
    activity.getObject( "b", Button.class ).performClick();
    activity.getObject( "r2", Button.class ).performClick();
    SeekBar scale = activity.getObject( "sc", SeekBar.class );
    // One DPAD_RIGHT step from the minimum moves the SeekBar to progress 1, which the Selection
    // event reports as 10 + 1 = 11.
    scale.onKeyDown( KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT ) );
    Switch switchView = activity.getObject( "sw", Switch.class );
    switchView.performClick();
    activity.getObject( "c", Spinner.class ).setSelection( 1 );
    // The Spinner reports its selection change later, so idle() runs pending work before the next
    // action.
    AppTestSupport.idle();
    List list = activity.getObject( "li", List.class );
    list.performItemClick( list.getChildAt( 1 ), 1, 1 );
    activity.getObject( "dt", DatePicker.class ).updateDate( 2020, 0, 2 );
    // These script-side sets change values after the user actions, yet the expected log gains no
    // further entries: changes made by the script send no Selection events.
    activity.getMessageSender().evaluateScript( "bridge.set('sw', {checked: false});"
      + "bridge.set('c', {selectionIndex: 2}); bridge.set('sc', {selection: 20});"
      + "bridge.set('dt', {day: 3});" );
    AppTestSupport.idle();

    assertEquals( Arrays.asList( "LOG b Selection ", "LOG r2 Selection true", "LOG sc Selection 11",
                                 "LOG sw Selection true", "LOG c Selection 1", "LOG li Selection 1",
                                 "LOG dt Selection 2" ), activity.log );
    // Clicking r2 unchecked r1 in the same radio group, while r1 sent no event of its own.
    assertTrue( !activity.getObject( "r1", android.widget.RadioButton.class ).isChecked() );
    assertTrue( !switchView.isChecked() );
  }

  @Test
  public void textFieldsSendModifyDefaultSelectionAcceptAndCompletions() throws Exception {
    TestActivity activity = AppTestSupport.start( HELPERS + "function main() {\n"
      + "  bridge.create('r', 'tabris.TextReplacement', {replacements: [['wo', 'world']]});\n"
      + "  create('tx', 'rwt.widgets.Text', {textReplacement: 'r'});\n"
      + "  log('tx', 'Modify', 'text'); log('tx', 'DefaultSelection');\n"
      + "  create('ti', 'tabris.TextInput', {}); log('ti', 'accept', 'text');\n"
      + "}" );
    Text text = activity.getObject( "tx", Text.class );
    // Putting the cursor at 8, the end of "hello wo", lets the 'wo' replacement offer "world" as a
    // completion.
    text.setText( "hello wo" );
    text.setSelection( 8 );
    AppTestSupport.waitFor( () -> text.getAdapter().getCount() > 0 );
    // Choosing completion 0 turns the text into "hello world" (a second Modify) and moves the
    // cursor to its end, 11.
    text.getOnItemClickListener().onItemClick( null, null, 0, 0 );
    // IME_ACTION_DONE on the Text widget sends DefaultSelection, while the same action on
    // TextInput sends accept with the current text.
    text.onEditorAction( EditorInfo.IME_ACTION_DONE );
    EditText input = activity.getObject( "ti", EditText.class );
    input.setText( "typed" );
    input.onEditorAction( EditorInfo.IME_ACTION_DONE );

    assertEquals( Arrays.asList( "LOG tx Modify hello wo", "LOG tx Modify hello world", "LOG tx DefaultSelection ",
                                 "LOG ti accept typed" ), activity.log );
    assertEquals( 11, text.getSelectionStart() );
    assertEquals( EditorInfo.IME_ACTION_DONE, input.getImeOptions() );
  }

  @Test
  public void browserVideoAndTextSizes() {
    // The relative url 'page.html' resolves against the app's asset base. The 'html' property
    // loads markup with a base URL. play() puts the video in the START state. seek called without
    // arguments fails with a WARNING line. measureItems returns one [width, height] pair per item,
    // and the script prints true when the larger bold text is wider and the first height is
    // positive.
    TestActivity activity = AppTestSupport.start( HELPERS + "function main() {\n"
      + "  create('br', 'rwt.widgets.Browser', {url: 'page.html'});\n"
      + "  create('h', 'rwt.widgets.Browser', {html: '<p>hi</p>'});\n"
      + "  create('v', 'tabris.Video', {url: 'file:///sdcard/clip.mp4'});\n"
      + "  bridge.call('v', 'play', {});\n"
      + "  bridge.call('v', 'seek', {});\n"
      + "  bridge.create('m', 'tabris.TextSizeMeasurement', {});\n"
      + "  var sizes = bridge.call('m', 'measureItems', {items: [\n"
      + "    {text: 'Hi', font: [['serif'], 12, false, false]}, {text: 'Hi there', font: [['serif'], 24, true, false]}]});\n"
      + "  console.log(sizes[0][0] < sizes[1][0] && sizes[0][1] > 0);\n"
      + "}" );

    assertEquals( "file:///android_asset/www/page.html",
                  shadowOf( activity.getObject( "br", WebView.class ) ).getLastLoadedUrl() );
    assertEquals( "<p>hi</p>", shadowOf( activity.getObject( "h", WebView.class ) ).getLastLoadDataWithBaseURL().data );
    assertEquals( ShadowVideoView.START, shadowOf( activity.getObject( "v", VideoView.class ) ).getCurrentVideoState() );
    assertTrue( activity.log.get( 0 ).startsWith( "WARNING Could not call method \"seek\"" ) );
    assertEquals( "LOG true", activity.log.get( 1 ) );
  }
}
