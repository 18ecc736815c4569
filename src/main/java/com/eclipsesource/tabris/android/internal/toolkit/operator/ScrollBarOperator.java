/*
 * Gives a ScrolledComposite's scroll bars objects of their own. createObject builds the bar on the
 * parent's view, takes its direction from the style and registers it with the parent's
 * ScrollNotifier so scrolling can reach it. applyProperties only handles visibility. The parent
 * composite, with its ScrollNotifier registered, must exist before a bar is created.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.ScrollBar;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * The bar (style VERTICAL or HORIZONTAL) of the ScrolledComposite that is its parent: "visibility"
 * shows or hides it; Selection comes when the composite scrolls.
 */
public class ScrollBarOperator extends AbstractObjectOperator<ScrollBar> {

  public static final String TYPE = "rwt.widgets.ScrollBar";

  public ScrollBarOperator( TabrisActivity activity ) {
    super( activity, ScrollBar.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected ScrollBar createObject( String target, Properties properties ) {
    String parentId = properties.getStringChecked( "parent" );
    // Any style without HORIZONTAL, including no style at all, gives a vertical bar.
    boolean horizontal = properties.getListSafe( "style", String.class ).contains( "HORIZONTAL" );
    ScrollBar scrollBar = new ScrollBar( findObjectById( parentId, View.class ), horizontal );
    getListenerRegistry().findListener( parentId, ScrolledCompositeOperator.ScrollNotifier.class )
      .addScrollBar( scrollBar );
    return scrollBar;
  }

  @Override
  protected void applyProperties( ScrollBar scrollBar, Properties properties ) {
    if( properties.hasProperty( "visibility" ) ) {
      scrollBar.setVisible( properties.getBooleanSafe( "visibility" ) );
    }
  }

}
