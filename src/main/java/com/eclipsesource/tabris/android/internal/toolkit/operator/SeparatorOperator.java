/*
 * Draws a separator line as a custom View. create() reads the style once to fix its orientation.
 * Line keeps its own Paint. The property handler changes that Paint's colour, and onDraw reads it
 * on every redraw.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.util.ColorUtil;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

import java.util.List;

/**
 * Operator for "tabris.Separator": a thin line through the middle of its bounds, horizontal or,
 * with style VERTICAL, vertical. "foreground" is the line's colour.
 */
public class SeparatorOperator extends AbstractWidgetOperator {

  public static final String TYPE = "tabris.Separator";

  /**
   * Orientation is fixed at construction; only the colour can change afterwards.
   */
  static class Line extends View {

    private final boolean vertical;
    private final Paint paint = new Paint();

    Line( Context context, boolean vertical ) {
      super( context );
      this.vertical = vertical;
      paint.setColor( Color.LTGRAY );
      // The stroke width is the display density but never less than 1 pixel: a density of 0.75
      // gives 1, a density of 3 gives 3.
      paint.setStrokeWidth( Math.max( 1, getResources().getDisplayMetrics().density ) );
    }

    @Override
    protected void onDraw( Canvas canvas ) {
      // The line runs along the centre; for example, a horizontal line in a 100 by 10 view goes
      // from (0, 5) to (100, 5).
      float x = getWidth() / 2f;
      float y = getHeight() / 2f;
      if( vertical ) {
        canvas.drawLine( x, 0, x, getHeight(), paint );
      } else {
        canvas.drawLine( 0, y, getWidth(), y, paint );
      }
    }
  }

  public SeparatorOperator( TabrisActivity activity ) {
    super( activity, new ViewPropertyHandler<Line>( activity ) {
      @Override
      public void set( Line line, Properties properties ) {
        super.set( line, properties );
        List<Integer> foreground = properties.getList( "foreground", Integer.class );
        if( foreground != null ) {
          // Only the paint changes here, so invalidate() is needed to redraw the line in its new
          // colour.
          line.paint.setColor( ColorUtil.colorTupleToInt( foreground ) );
          line.invalidate();
        }
      }
    } );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    // getListSafe lets a create without a style give a horizontal line.
    boolean vertical = operation.getProperties().getListSafe( "style", String.class ).contains( "VERTICAL" );
    initiateNewView( operation, new Line( getActivity(), vertical ) );
  }
}
