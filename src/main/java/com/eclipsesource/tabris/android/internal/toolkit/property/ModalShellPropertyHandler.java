/*
 * Applies properties to a modal shell and reads them back, adding an overlay color to the shell
 * handling of its parent. Bounds are written grown by 8 units on each side, and getBounds removes
 * those margins after dividing view pixels by the toolkit's density factor.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.android.internal.toolkit.util.ColorUtil;
import com.eclipsesource.tabris.android.internal.toolkit.view.ModalShell;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModalShellPropertyHandler<T extends ModalShell> extends ShellPropertyHandler<T> {

  public ModalShellPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }

  /**
   * Both arguments must be non-null; parent properties are applied before the overlay color.
   */
  @Override
  public void set( T modalShell, Properties properties ) {
    ParamCheck.notNull( modalShell, ModalShell.class );
    ParamCheck.notNull( properties, Properties.class );
    super.set( modalShell, properties );
    setOverlayColor( modalShell, properties );
  }

  /**
   * The color sits under "data" and changes only when that entry has an "overlayColor" key.
   */
  private void setOverlayColor( T modalShell, Properties properties ) {
    Properties data = properties.getPropertiesSafe( "data" );
    if( data.hasProperty( "overlayColor" ) ) {
      List<Integer> overlayColorTuple = data.getList("overlayColor", Integer.class);
      modalShell.setOverlayColor( ColorUtil.colorTupleToInt( overlayColorTuple ) );
    }
  }

  /**
   * A present value must have exactly four entries or an IllegalArgumentException is thrown; an
   * absent one leaves bounds unchanged, and requestLayout makes new ones take effect.
   */
  @Override
  protected void setBounds( T modalShell, Properties properties ) {
    List<Float> bounds = properties.getList( "bounds", Float.class );
    if( bounds != null ) {
      if( bounds.size() != 4 ) {
        throw new IllegalArgumentException( "The bounds properties have to be a 4 element tuple" );
      }
      applyBoundsToView( modalShell, translateBoundsForShadow( bounds ) );
      modalShell.requestLayout();
    }
  }

  /**
   * Moves the origin 8 up and left and adds 16 to width and height, keeping the center; e.g. [10,
   * 20, 100, 50] becomes [2, 12, 116, 66].
   */
  private List<Float> translateBoundsForShadow( List<Float> bounds ) {
    List<Float> translatedBounds = new ArrayList<>();
    translatedBounds.add( Float.valueOf( bounds.get( 0 ).floatValue() - 8 ) );
    translatedBounds.add( Float.valueOf( bounds.get( 1 ).floatValue() - 8 ) );
    translatedBounds.add( Float.valueOf( bounds.get( 2 ).floatValue() + 16 ) );
    translatedBounds.add( Float.valueOf( bounds.get( 3 ).floatValue() + 16 ) );
    return translatedBounds;
  }

  /**
   * Only "overlayColor" is handled here; every other name goes to the parent handler.
   */
  @Override
  public Object get( T modalShell, String property ) {
    ParamCheck.notNull( modalShell, ModalShell.class );
    ParamCheck.notNull( property, "property" );
    return property.equals( "overlayColor" ) ? getOverlayColor( modalShell ) : super.get( modalShell, property );
  }

  /**
   * The value reported for "overlayColor" is the shell's dim background color.
   */
  private List<Integer> getOverlayColor( T modalShell ) {
    return ColorUtil.intToColorTuple( modalShell.getDimBackgroundColor() );
  }

  /**
   * Reverses translateBoundsForShadow: adds 8 to left and top and subtracts 16 from width and
   * height, so converted [2, 12, 116, 66] gives [10, 20, 100, 50].
   */
  @Override
  public Object getBounds( T view ) {
    IAndroidWidgetToolkit toolkit = getWidgetToolkit();
    return Arrays.asList( Integer.valueOf( toolkit.divideByDensityFactor( view.getLeft() ) + 8 ),
                          Integer.valueOf( toolkit.divideByDensityFactor( view.getTop() ) + 8 ),
                          Integer.valueOf( toolkit.divideByDensityFactor( view.getWidth() ) - 16 ),
                          Integer.valueOf( toolkit.divideByDensityFactor( view.getHeight() ) - 16 ) );
  }
}
