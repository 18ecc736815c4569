/*
 * Creates a native scroll view for each ScrolledComposite and converts scroll positions between
 * the protocol and the view. An anonymous property handler applies "origin" and answers reads of
 * it from the view's live scroll offsets. create() chooses the view class from the style and
 * builds one ScrollNotifier per view. That notifier is the view's scroll listener and is also
 * registered for the widget's target. On every scroll it reports the position to the composite's
 * remote object and to each ScrollBar it has been given.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.HorizontalScrolledComposite;
import com.eclipsesource.tabris.android.internal.toolkit.view.IScrolledComposite;
import com.eclipsesource.tabris.android.internal.toolkit.view.ScrollBar;
import com.eclipsesource.tabris.android.internal.toolkit.view.ScrolledComposite;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A vertical scroll view, or with the style H_SCROLL a horizontal one, around its content widget.
 * "origin" [x, y] in dp scrolls it; every scroll sends "scroll" with x and y in dp and Selection
 * with the "selection" to its ScrollBars.
 */
public class ScrolledCompositeOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.ScrolledComposite";

  public ScrolledCompositeOperator( TabrisActivity activity ) {
    super( activity, new ViewPropertyHandler<View>( activity ) {

      @Override
      public void set( View view, Properties properties ) {
        super.set( view, properties );
        // The list needs at least two entries, because get(0) and get(1) throw on a shorter one;
        // without "origin" the view keeps its scroll position.
        List<Float> origin = properties.getList( "origin", Float.class );
        if( origin != null ) {
          IAndroidWidgetToolkit toolkit = getWidgetToolkit();
          ( ( IScrolledComposite )view ).setOrigin( toolkit.multiplyByDensityFactor( origin.get( 0 ) ),
                                                    toolkit.multiplyByDensityFactor( origin.get( 1 ) ) );
        }
      }

      @Override
      public Object get( View view, String property ) {
        IAndroidWidgetToolkit toolkit = getWidgetToolkit();
        // "origin" is read from the view's current scroll offsets, not from a stored value, so it
        // also reflects scrolling done by the user; every other property goes to the base handler.
        return property.equals( "origin" )
               ? Arrays.asList( Integer.valueOf( toolkit.divideByDensityFactor( view.getScrollX() ) ),
                                Integer.valueOf( toolkit.divideByDensityFactor( view.getScrollY() ) ) )
               : super.get( view, property );
      }
    } );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    // getListSafe lets a create without "style" fall through to the vertical ScrolledComposite;
    // only the exact entry "H_SCROLL" picks the horizontal view.
    View view = operation.getProperties().getListSafe( "style", String.class ).contains( "H_SCROLL" )
                ? new HorizontalScrolledComposite( getActivity() )
                : new ScrolledComposite( getActivity() );
    // One notifier serves both roles: it is the view's scroll listener and the object registered
    // for the target, so the ScrollBars added to it are the ones told about this view's scrolls.
    ScrollNotifier notifier = new ScrollNotifier( getActivity() );
    ( ( IScrolledComposite )view ).setScrollListener( notifier );
    getListenerRegistry().registerListener( operation.getTarget(), notifier );
    initiateNewView( operation, view );
  }

  /**
   * Tells the script about every scroll of one scrolled composite.
   */
  static class ScrollNotifier implements IScrolledComposite.IScrollListener {

    private final TabrisActivity activity;
    /**
     * Filled only through addScrollBar; while it is empty a scroll sends just the "scroll" event.
     */
    private final List<ScrollBar> scrollBars = new ArrayList<ScrollBar>();

    ScrollNotifier( TabrisActivity activity ) {
      this.activity = activity;
    }

    void addScrollBar( ScrollBar scrollBar ) {
      scrollBars.add( scrollBar );
    }

    @Override
    public void scrolled( View view, int x, int y ) {
      IAndroidWidgetToolkit toolkit = activity.getWidgetToolkit();
      Map<String, Object> properties = new HashMap<String, Object>();
      // The pixel offsets are turned back into protocol units once, and the same map also supplies
      // the ScrollBar selections below.
      properties.put( "x", Integer.valueOf( toolkit.divideByDensityFactor( x ) ) );
      properties.put( "y", Integer.valueOf( toolkit.divideByDensityFactor( y ) ) );
      activity.getRemoteObject( view ).notify( "scroll", properties );
      for( ScrollBar scrollBar : scrollBars ) {
        RemoteObject remoteObject = activity.getRemoteObject( scrollBar );
        // A ScrollBar with no remote object is skipped instead of being notified.
        if( remoteObject != null ) {
          // A horizontal bar receives the converted x and a vertical bar the converted y; for
          // example, a scroll to x 0, y 40 sends the vertical bar the y value.
          remoteObject.notify( "Selection", "selection", properties.get( scrollBar.isHorizontal() ? "x" : "y" ) );
        }
      }
    }
  }

}
