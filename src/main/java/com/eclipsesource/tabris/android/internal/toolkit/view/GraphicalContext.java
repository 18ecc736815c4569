/*
 * Keeps an android Canvas over a bitmap that init creates and hands to the Canvas view, together
 * with fill and stroke paints and one current path. init must run before draw, which relies on
 * canvas, fill and stroke. draw dispatches on the operation name and reads its arguments in order.
 * finishDrawing invalidates the view so the bitmap is shown again. save and restore pair the
 * canvas's state stack with savedPaints, so paint styles nest the same way.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.client.core.model.Font;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/**
 * Draws on the bitmap of a Canvas, in dp, with operations named as in an HTML canvas. Each
 * operation takes its arguments from an IArguments; the operator documents which.
 */
public class GraphicalContext {

  /**
   * The arguments of the operations: numbers, booleans, strings and ints in their order.
   */
  public interface IArguments {

    double nextDouble();

    boolean nextBoolean();

    String nextString();

    int nextInt();
  }

  /**
   * A full turn in radians, used by arc to detect whole circles.
   */
  private static final float TWO_PI = ( float )( 2 * Math.PI );

  private final Canvas canvasView;
  private final float density;
  /**
   * The canvas stack saves only matrix and clip, so paint copies are pushed here on save and
   * popped on restore.
   */
  private final Deque<Paint[]> savedPaints = new ArrayDeque<Paint[]>();
  /**
   * A single path built up across operations until beginPath resets it; fill and stroke both draw
   * it without clearing it.
   */
  private final Path path = new Path();
  private android.graphics.Canvas canvas;
  private Paint fill;
  private Paint stroke;

  public GraphicalContext( Canvas canvasView, float density ) {
    this.canvasView = canvasView;
    this.density = density;
  }

  /**
   * Starts a new, transparent drawing of the given size in dp with the given styles.
   */
  public void init( float width, float height, Font font, int fillColor, int strokeColor, float lineWidth ) {
    // Size in dp times density, rounded, with at least 1 pixel since createBitmap rejects zero:
    // 100 × 50 dp at density 2 gives 200 × 100 pixels.
    Bitmap bitmap = Bitmap.createBitmap( Math.max( 1, Math.round( width * density ) ),
                                         Math.max( 1, Math.round( height * density ) ),
                                         Bitmap.Config.ARGB_8888 );
    canvas = new android.graphics.Canvas( bitmap );
    // After this scale every coordinate, line width and text size is in dp.
    canvas.scale( density, density );
    fill = new Paint( Paint.ANTI_ALIAS_FLAG );
    fill.setColor( fillColor );
    if( font != null ) {
      fill.setTypeface( ViewPropertyHandler.createTypeface( font ) );
      fill.setTextSize( font.getSize() );
    }
    // the stroke paint takes the font from the fill paint
    stroke = new Paint( fill );
    // The copy keeps anti-aliasing, typeface and text size; style, colour and width are then set
    // for stroking.
    stroke.setStyle( Paint.Style.STROKE );
    stroke.setColor( strokeColor );
    stroke.setStrokeWidth( lineWidth );
    // Saved paints and the path from an earlier drawing are dropped, as the new canvas starts with
    // an empty stack.
    savedPaints.clear();
    path.reset();
    canvasView.setBitmap( bitmap );
  }

  public void draw( String operation, IArguments args ) {
    switch( operation ) {
      case "save":
        canvas.save();
        // Copies are pushed, so later style changes leave the saved ones untouched.
        savedPaints.push( new Paint[]{ new Paint( fill ), new Paint( stroke ) } );
        break;
      case "restore":
        canvas.restore();
        // Needs a matching save: pop throws NoSuchElementException on an empty deque.
        Paint[] paints = savedPaints.pop();
        fill = paints[ 0 ];
        stroke = paints[ 1 ];
        break;
      case "beginPath":
        path.reset();
        break;
      case "closePath":
        path.close();
        break;
      case "fill":
        canvas.drawPath( path, fill );
        break;
      case "stroke":
        canvas.drawPath( path, stroke );
        break;
      case "moveTo":
        // Java evaluates arguments left to right, so the nextFloat calls read x, then y.
        path.moveTo( nextFloat( args ), nextFloat( args ) );
        break;
      case "lineTo":
        path.lineTo( nextFloat( args ), nextFloat( args ) );
        break;
      case "quadraticCurveTo":
        // Reads the control point, then the end point.
        path.quadTo( nextFloat( args ), nextFloat( args ), nextFloat( args ), nextFloat( args ) );
        break;
      case "bezierCurveTo":
        path.cubicTo( nextFloat( args ), nextFloat( args ), nextFloat( args ), nextFloat( args ), nextFloat( args ), nextFloat( args ) );
        break;
      case "rect":
        // rect reads x, y, width and height.
        path.addRect( rect( args ), Path.Direction.CW );
        break;
      case "arc":
        // Reads x, y, radius, start and end angles in radians, then the anticlockwise flag.
        arc( nextFloat( args ), nextFloat( args ), nextFloat( args ), nextFloat( args ), nextFloat( args ), args.nextBoolean() );
        break;
      case "fillRect":
        canvas.drawRect( rect( args ), fill );
        break;
      case "strokeRect":
        canvas.drawRect( rect( args ), stroke );
        break;
      case "clearRect":
        Paint clear = new Paint();
        // CLEAR makes the rectangle's pixels transparent whatever colour the paints have.
        clear.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
        canvas.drawRect( rect( args ), clear );
        break;
      case "fillText":
        // Reads the text first, then x and y; y is the text baseline.
        canvas.drawText( args.nextString(), nextFloat( args ), nextFloat( args ), fill );
        break;
      case "strokeText":
        canvas.drawText( args.nextString(), nextFloat( args ), nextFloat( args ), stroke );
        break;
      case "fillStyle":
        // color reads red, green and blue, then alpha, each from 0 to 255.
        fill.setColor( color( args ) );
        break;
      case "strokeStyle":
        stroke.setColor( color( args ) );
        break;
      case "lineWidth":
        stroke.setStrokeWidth( nextFloat( args ) );
        break;
      case "lineCap":
        // Names are upper-cased for valueOf, so "round" becomes ROUND; an unknown name throws
        // IllegalArgumentException.
        stroke.setStrokeCap( Paint.Cap.valueOf( upper( args ) ) );
        break;
      case "lineJoin":
        stroke.setStrokeJoin( Paint.Join.valueOf( upper( args ) ) );
        break;
      case "textAlign":
        // Maps "start" to LEFT and "end" to RIGHT, and "center" to CENTER; both paints get it so
        // fillText and strokeText align alike.
        Paint.Align align = Paint.Align.valueOf( upper( args ).replace( "START", "LEFT" ).replace( "END", "RIGHT" ) );
        fill.setTextAlign( align );
        stroke.setTextAlign( align );
        break;
      case "translate":
        canvas.translate( nextFloat( args ), nextFloat( args ) );
        break;
      case "scale":
        canvas.scale( nextFloat( args ), nextFloat( args ) );
        break;
      case "rotate":
        // Radians become degrees: π/2 turns by 90.
        canvas.rotate( ( float )Math.toDegrees( args.nextDouble() ) );
        break;
      case "transform":
        // concat multiplies onto the current matrix, which already holds the density scale.
        canvas.concat( matrix( args ) );
        break;
      case "setTransform":
        Matrix matrix = matrix( args );
        // setTransform replaces the whole matrix, so the density scale from init is applied again
        // after the given transform; the identity at density 2 restores init's scale.
        matrix.postScale( density, density );
        canvas.setMatrix( matrix );
        break;
      default:
        // An unknown operation name throws, and the drawing state stays as it was.
        throw new IllegalArgumentException( "Unknown drawing operation " + operation );
    }
  }

  public void finishDrawing() {
    // draw only changes the bitmap; the view shows the changes after it redraws.
    canvasView.invalidate();
  }

  private void arc( float x, float y, float radius, float start, float end, boolean anticlockwise ) {
    RectF oval = new RectF( x - radius, y - radius, x + radius, y + radius );
    float sweep = end - start;
    // A sweep of at least a full turn adds the whole oval; 0 to 7 radians gives a complete circle.
    if( Math.abs( sweep ) >= TWO_PI ) {
      path.addOval( oval, anticlockwise ? Path.Direction.CCW : Path.Direction.CW );
    } else {
      // The sweep sign is made to match the direction: clockwise from 0 to -π/2 gives a sweep of
      // 3π/2, so 270 degrees.
      if( !anticlockwise && sweep < 0 ) {
        sweep += TWO_PI;
      } else if( anticlockwise && sweep > 0 ) {
        sweep -= TWO_PI;
      }
      // arcTo takes degrees and joins the arc to the current point with a line when the path is
      // not empty.
      path.arcTo( oval, ( float )Math.toDegrees( start ), ( float )Math.toDegrees( sweep ) );
    }
  }

  private static float nextFloat( IArguments args ) {
    return ( float )args.nextDouble();
  }

  private static RectF rect( IArguments args ) {
    float x = nextFloat( args );
    float y = nextFloat( args );
    // The right edge is x plus width, the bottom y plus height: 10, 20, 30, 40 gives the rectangle
    // from (10, 20) to (40, 60).
    return new RectF( x, y, x + nextFloat( args ), y + nextFloat( args ) );
  }

  private static int color( IArguments args ) {
    int red = args.nextInt();
    int green = args.nextInt();
    int blue = args.nextInt();
    // Alpha is read last but passed first to argb.
    return Color.argb( args.nextInt(), red, green, blue );
  }

  private static String upper( IArguments args ) {
    // Locale.ENGLISH keeps upper-casing the same on every device locale; a Turkish locale would
    // turn "miter" into "MİTER".
    return args.nextString().toUpperCase( Locale.ENGLISH );
  }

  /**
   * a, b, c, d, e, f as in an HTML canvas: x' = a x + c y + e, y' = b x + d y + f.
   */
  private static Matrix matrix( IArguments args ) {
    float a = nextFloat( args );
    float b = nextFloat( args );
    float c = nextFloat( args );
    float d = nextFloat( args );
    float e = nextFloat( args );
    float f = nextFloat( args );
    Matrix matrix = new Matrix();
    // Row-major order gives rows [a c e], [b d f], [0 0 1]; a translation by (5, 7) arrives as 1,
    // 0, 0, 1, 5, 7.
    matrix.setValues( new float[]{ a, c, e, b, d, f, 0, 0, 1 } );
    return matrix;
  }

}
