/*
 * Base of the property handlers. Set applies bounds, background, foreground, font, visibility,
 * enabled, opacity and touch highlight in that order, each only when present. Get maps a property
 * name to the view's current state and returns null for names it does not know. Subclasses call
 * super.set first and then handle their own keys, and fall back to super.get for names they do not
 * handle. Bounds, fonts and colours are translated between protocol units (dp and colour tuples)
 * and Android units through the widget toolkit and ColorUtil.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.util.ColorUtil;
import com.eclipsesource.tabris.android.internal.toolkit.util.ShowTouchUtil.ShowTouchListener;
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil;
import com.eclipsesource.tabris.android.internal.toolkit.view.CompositeTouchListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.TabrisRelativeLayout;
import com.eclipsesource.tabris.client.core.ListenerRegistry;
import com.eclipsesource.tabris.client.core.model.Font;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.Arrays;
import java.util.List;

/**
 * The properties every widget has: bounds in dp, background and foreground colour tuples,
 * visibility, enabled, font and opacity. Only properties present in a set are applied.
 */
public class ViewPropertyHandler<T extends View> implements IPropertyHandler<T> {

  private final TabrisActivity activity;

  public ViewPropertyHandler( TabrisActivity activity ) {
    // The activity is required; both it and its widget toolkit are handed to subclasses through
    // the getters below.
    this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
  }

  protected TabrisActivity getActivity() {
    return activity;
  }

  protected IAndroidWidgetToolkit getWidgetToolkit() {
    return activity.getWidgetToolkit();
  }

  @Override
  public void set( T view, Properties properties ) {
    setBounds( view, properties );
    setBackground( view, properties );
    setForeground( view, properties );
    setFont( view, properties );
    if( properties.hasProperty( "visibility" ) ) {
      // False uses GONE, so a hidden widget takes no space; get reports INVISIBLE as false as
      // well.
      view.setVisibility( properties.getBooleanSafe( "visibility" ) ? View.VISIBLE : View.GONE );
    }
    if( properties.hasProperty( "enabled" ) ) {
      view.setEnabled( properties.getBooleanSafe( "enabled" ) );
    }
    if( properties.hasProperty( "opacity" ) ) {
      // The value goes straight to setAlpha, where 0 is transparent and 1 is opaque.
      view.setAlpha( properties.getFloat( "opacity" ).floatValue() );
    }
    if( properties.hasProperty( "highlightOnTouch" ) ) {
      setHighlightOnTouch( view, properties.getBooleanSafe( "highlightOnTouch" ) );
    }
  }

  /**
   * A view that highlights on touch shows as pressed while it or a widget inside it is touched:
   * its ShowTouchListener sits in its own CompositeTouchListener and in the listener registry,
   * where ShowTouchUtil finds it for the touches that the widgets inside use. From Android 6 on,
   * the theme's selectable item drawable, as the view's foreground, draws the pressed state.
   */
  @TargetApi( Build.VERSION_CODES.M )
  private void setHighlightOnTouch( T view, boolean highlight ) {
    // The view must be registered as a remote object and must have a CompositeTouchListener in the
    // registry under its id.
    String id = activity.getRemoteObject( view ).getId();
    ListenerRegistry registry = getWidgetToolkit().getListenerRegistry();
    CompositeTouchListener touchListener = registry.findListener( id, CompositeTouchListener.class );
    // Any earlier ShowTouchListener is taken out of both places first, so setting true twice
    // leaves exactly one and setting false leaves none.
    ShowTouchListener showTouchListener = registry.unregisterListener( id, ShowTouchListener.class );
    touchListener.removeListener( showTouchListener );
    if( highlight ) {
      showTouchListener = new ShowTouchListener();
      registry.registerListener( id, showTouchListener );
      touchListener.addListener( showTouchListener );
    }
    // View.setForeground exists only from Android 6 on, so older versions rely on the listener
    // alone.
    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
      int foreground = ThemeUtil.getAttrResId( activity, android.R.attr.selectableItemBackground );
      view.setForeground( highlight ? activity.getDrawable( foreground ) : null );
    }
  }

  /**
   * A missing or null bounds list leaves the layout params untouched.
   */
  protected void setBounds( T view, Properties properties ) {
    List<Float> bounds = properties.getList( "bounds", Float.class );
    if( bounds != null ) {
      applyBoundsToView( view, bounds );
    }
  }

  /**
   * Turns [x, y, width, height] in dp into the view's margins and size in pixels. Layout params
   * the parent already gave the view are reused, so any parent with margins places it.
   */
  protected void applyBoundsToView( final T view, List<Float> bounds ) {
    IAndroidWidgetToolkit toolkit = getWidgetToolkit();
    ViewGroup.LayoutParams current = view.getLayoutParams();
    // Views whose layout params carry no margins get fresh TabrisRelativeLayout params, since the
    // margins hold the position.
    ViewGroup.MarginLayoutParams params = current instanceof ViewGroup.MarginLayoutParams
                                          ? ( ViewGroup.MarginLayoutParams )current
                                          : new TabrisRelativeLayout.LayoutParams( 0, 0 );
    // Each value goes through the toolkit's dp-to-pixel conversion in the order x, y, width,
    // height. For example, [10, 20, 100, 50] sets leftMargin from 10, topMargin from 20, width
    // from 100 and height from 50.
    params.leftMargin = toolkit.multiplyByDensityFactor( bounds.get( 0 ).floatValue() );
    params.topMargin = toolkit.multiplyByDensityFactor( bounds.get( 1 ).floatValue() );
    params.width = toolkit.multiplyByDensityFactor( bounds.get( 2 ).floatValue() );
    params.height = toolkit.multiplyByDensityFactor( bounds.get( 3 ).floatValue() );
    view.setLayoutParams( params );
    if( view.isInLayout() ) {
      // a layout request made while the window lays out (e.g. from a Resize event) is lost once
      // the running pass lays the view out, so it is made again after the pass
      view.post( new Runnable() {
        @Override
        public void run() {
          view.requestLayout();
        }
      } );
    }
  }

  public Object getBounds( T view ) {
    IAndroidWidgetToolkit toolkit = getWidgetToolkit();
    // Reads position and size from the last layout, so before the first layout pass all four read
    // as 0.
    return Arrays.asList( Integer.valueOf( toolkit.divideByDensityFactor( view.getLeft() ) ),
                          Integer.valueOf( toolkit.divideByDensityFactor( view.getTop() ) ),
                          Integer.valueOf( toolkit.divideByDensityFactor( view.getWidth() ) ),
                          Integer.valueOf( toolkit.divideByDensityFactor( view.getHeight() ) ) );
  }

  /**
   * A null background removes the view's background.
   */
  public void setBackground( T view, Properties properties ) {
    if( properties.hasProperty( "background" ) ) {
      List<Integer> background = properties.getList( "background", Integer.class );
      if( background == null ) {
        view.setBackground( null );
      } else {
        view.setBackgroundColor( ColorUtil.colorTupleToInt( background ) );
      }
    }
  }

  public Object getBackground( T view ) {
    Drawable background = view.getBackground();
    // Only a plain colour background can be read back; an image, another drawable or no background
    // reads as null.
    return background instanceof ColorDrawable
           ? ColorUtil.intToColorTuple( ( ( ColorDrawable )background ).getColor() )
           : null;
  }

  private void setForeground( T view, Properties properties ) {
    List<Integer> foreground = properties.getList( "foreground", Integer.class );
    // Only text views have a foreground colour, and a null tuple leaves the current colour
    // unchanged.
    if( foreground != null && view instanceof TextView ) {
      ( ( TextView )view ).setTextColor( ColorUtil.colorTupleToInt( foreground ) );
    }
  }

  private void setFont( T view, Properties properties ) {
    Font font = properties.getFont( "font" );
    // Only text views take a font; other views ignore it.
    if( font != null && view instanceof TextView ) {
      applyFont( ( TextView )view, font );
    }
  }

  /**
   * Takes the first family name, such as "serif" or "monospace", and the size in dp.
   */
  public static void applyFont( TextView textView, Font font ) {
    textView.setTypeface( createTypeface( font ) );
    // A size in dip is scaled by screen density but not by the user's font scale setting.
    textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, font.getSize() );
  }

  public static Typeface createTypeface( Font font ) {
    // Bold and italic combine bit by bit, so both set give BOLD|ITALIC, which equals
    // Typeface.BOLD_ITALIC.
    int style = ( font.isBold() ? Typeface.BOLD : 0 ) | ( font.isItalic() ? Typeface.ITALIC : 0 );
    // An empty family list passes null, which gives the default family in the chosen style; names
    // after the first are ignored.
    return Typeface.create( font.getFamily().isEmpty() ? null : font.getFamily().get( 0 ), style );
  }

  /**
   * Applies a present "image" [path, width?, height?]: the listener gets null at once, then the
   * image once it is loaded; a null image only clears it.
   */
  protected void setImage( Properties properties, ImageProvider.ImageProviderListener listener ) {
    if( properties.hasProperty( "image" ) ) {
      List<Object> image = properties.getList( "image", Object.class );
      // Clearing first means a view never keeps showing the previous image once a new one is
      // requested.
      listener.onImageLoaded( null );
      if( image != null ) {
        getWidgetToolkit().getImageProvider().load( image, listener );
      }
    }
  }

  @Override
  public Object get( T view, String property ) {
    Object result;
    switch( property ) {
      case "bounds":
        result = getBounds( view );
        break;
      case "background":
        result = getBackground( view );
        break;
      case "foreground":
        // Reads the current text colour of text views; other views report null.
        result = view instanceof TextView
                 ? ColorUtil.intToColorTuple( ( ( TextView )view ).getCurrentTextColor() )
                 : null;
        break;
      case "visibility":
        result = Boolean.valueOf( view.getVisibility() == View.VISIBLE );
        break;
      case "enabled":
        result = Boolean.valueOf( view.isEnabled() );
        break;
      case "opacity":
        result = Float.valueOf( view.getAlpha() );
        break;
      // Names such as font or highlightOnTouch, and any unknown name, read as null.
      default:
        result = null;
        break;
    }
    return result;
  }

}
