/*
 * Turns script drawing calls into calls on a GraphicalContext bound to a canvas. createObject ties
 * a new context to the parent Canvas and the toolkit's density factor. call handles "init" and
 * "draw", ignores every other method and always returns null. Both draw formats feed the same
 * context.draw(name, arguments) loop: the name picks the drawing step, and an IArguments object
 * hands out that step's arguments one at a time. Those come either from the operation's own list
 * or from shared typed arrays.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.graphics.Color;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.util.ColorUtil;
import com.eclipsesource.tabris.android.internal.toolkit.view.Canvas;
import com.eclipsesource.tabris.android.internal.toolkit.view.GraphicalContext;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.List;

/**
 * The drawing context of the Canvas that is its "parent".
 * <p>
 * Call "init": width and height in dp, optional font [[families], size, bold, italic], fillStyle
 * and strokeStyle [r, g, b, a] (default black) and lineWidth (default 1). It starts a new drawing.
 * <p>
 * Call "draw" takes either "operations", a list of operations, each a list of the name followed
 * by its arguments, e.g. ["fillRect", 0, 0, 10, 10], or "packedOperations", the list
 * [opNames, opCodes, doubles, booleans, strings, ints, size]: opNames holds names, opCodes[0..size)
 * are indexes into opNames, one per operation in order, and each operation takes its arguments in
 * order from the stream of its type (numbers from doubles, booleans, strings, colour parts from
 * ints). The operations and their arguments (d number, b boolean, s string, i int):
 * save, restore, beginPath, closePath, fill, stroke: none;
 * moveTo, lineTo, translate, scale: d d; rotate (radians), lineWidth: d;
 * rect, fillRect, strokeRect, clearRect (x, y, width, height), quadraticCurveTo: d d d d;
 * bezierCurveTo, transform, setTransform (a, b, c, d, e, f): d d d d d d;
 * arc: d d d d d b (x, y, radius, start and end angle, anticlockwise);
 * fillStyle, strokeStyle: i i i i (red, green, blue, alpha 0-255);
 * lineCap (butt, round, square), lineJoin (miter, round, bevel), textAlign (left, center, right): s;
 * fillText, strokeText: s d d (text, x, y).
 */
public class GraphicalContextOperator extends AbstractObjectOperator<GraphicalContext> {

  public static final String TYPE = "tabris.GraphicalContext";

  public GraphicalContextOperator( TabrisActivity activity ) {
    super( activity, GraphicalContext.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected GraphicalContext createObject( String target, Properties properties ) {
    Canvas canvas = findObjectById( properties.getStringChecked( "parent" ), Canvas.class );
    return new GraphicalContext( canvas, getWidgetToolkit().getDensityFactor() );
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    GraphicalContext context = findObject( target );
    if( method.equals( "init" ) ) {
      // lineWidth is optional and falls back to 1, but width and height are unboxed without a
      // check, so init needs both.
      Float lineWidth = properties.getFloat( "lineWidth" );
      context.init( properties.getFloat( "width" ).floatValue(),
                    properties.getFloat( "height" ).floatValue(),
                    properties.getFont( "font" ),
                    color( properties, "fillStyle" ),
                    color( properties, "strokeStyle" ),
                    lineWidth == null ? 1 : lineWidth.floatValue() );
    } else if( method.equals( "draw" ) ) {
      // packedOperations wins when both keys are present; the plain "operations" list is then
      // ignored.
      if( properties.hasProperty( "packedOperations" ) ) {
        drawPacked( context, properties.getList( "packedOperations", Object.class ) );
      } else {
        for( List<?> operation : properties.getListSafe( "operations", List.class ) ) {
          // Element 0 of each operation is its name, and ListArguments starts reading at element
          // 1. For example, ["fillRect", 0, 0, 10, 10] gives the name fillRect and then the
          // doubles 0, 0, 10, 10.
          context.draw( ( String )operation.get( 0 ), new ListArguments( operation ) );
        }
      }
      // Runs once per draw call, after all operations of either format have been applied.
      context.finishDrawing();
    }
    return null;
  }

  /**
   * A missing key gives opaque black; otherwise the [r, g, b, a] tuple is packed into one colour
   * int by ColorUtil.
   */
  private static int color( Properties properties, String key ) {
    List<Integer> color = properties.getList( key, Integer.class );
    return color == null ? Color.BLACK : ColorUtil.colorTupleToInt( color );
  }

  /**
   * Reads the names from slot 0, the codes from slot 1 and the count from slot 6; only the first
   * size codes are used, so the codes array may be longer. One PackedArguments is shared by all
   * operations, so each operation continues in each typed array where the previous one stopped.
   * For example, fillRect followed by lineWidth reads doubles 0 to 3 and then double 4.
   */
  private static void drawPacked( GraphicalContext context, List<Object> packed ) {
    String[] names = ( String[] )packed.get( 0 );
    int[] codes = ( int[] )packed.get( 1 );
    int size = ( ( Number )packed.get( 6 ) ).intValue();
    PackedArguments arguments = new PackedArguments( packed );
    for( int i = 0; i < size; i++ ) {
      context.draw( names[ codes[ i ] ], arguments );
    }
  }

  /**
   * Argument source for one operation in list form. index skips the name at position 0 and
   * advances on every call, whatever the type, so the calls must match the order of the list.
   */
  private static class ListArguments implements GraphicalContext.IArguments {

    private final List<?> operation;
    private int index = 1;

    ListArguments( List<?> operation ) {
      this.operation = operation;
    }

    @Override
    public double nextDouble() {
      return ( ( Number )operation.get( index++ ) ).doubleValue();
    }

    @Override
    public boolean nextBoolean() {
      return ( ( Boolean )operation.get( index++ ) ).booleanValue();
    }

    @Override
    public String nextString() {
      return ( String )operation.get( index++ );
    }

    @Override
    public int nextInt() {
      return ( ( Number )operation.get( index++ ) ).intValue();
    }
  }

  /**
   * Argument source for the packed form, with one read position per type, so reading a boolean
   * does not move the double position. For example, arc takes five doubles in a row and then the
   * next entry of booleans.
   */
  private static class PackedArguments implements GraphicalContext.IArguments {

    private final double[] doubles;
    private final boolean[] booleans;
    private final String[] strings;
    private final int[] ints;
    private int nextDouble;
    private int nextBoolean;
    private int nextString;
    private int nextInt;

    /**
     * Takes slots 2 to 5 of the packed list; the arrays are held as given, not copied.
     */
    PackedArguments( List<Object> packed ) {
      doubles = ( double[] )packed.get( 2 );
      booleans = ( boolean[] )packed.get( 3 );
      strings = ( String[] )packed.get( 4 );
      ints = ( int[] )packed.get( 5 );
    }

    @Override
    public double nextDouble() {
      return doubles[ nextDouble++ ];
    }

    @Override
    public boolean nextBoolean() {
      return booleans[ nextBoolean++ ];
    }

    @Override
    public String nextString() {
      return strings[ nextString++ ];
    }

    @Override
    public int nextInt() {
      return ints[ nextInt++ ];
    }
  }

}
