package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.ScrollBar;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

/**
 * The bar (style VERTICAL or HORIZONTAL) of the ScrolledComposite that is its parent: "visibility"
 * shows or hides it; Selection comes when the composite scrolls.
 */
public class ScrollBarOperator extends AbstractAndroidOperator {

  public static final String TYPE = "rwt.widgets.ScrollBar";

  public ScrollBarOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    Properties properties = operation.getProperties();
    String parentId = properties.getStringChecked( "parent" );
    boolean horizontal = properties.getListSafe( "style", String.class ).contains( "HORIZONTAL" );
    ScrollBar scrollBar = new ScrollBar( findObjectById( parentId, View.class ), horizontal );
    getObjectRegistry().register( operation.getTarget(), scrollBar, TYPE );
    getListenerRegistry().findListener( parentId, ScrolledCompositeOperator.ScrollNotifier.class )
      .addScrollBar( scrollBar );
    setVisibility( scrollBar, properties );
  }

  @Override
  public void set( SetOperation operation ) {
    setVisibility( findObjectById( operation.getTarget(), ScrollBar.class ), operation.getProperties() );
  }

  private void setVisibility( ScrollBar scrollBar, Properties properties ) {
    if( properties.hasProperty( "visibility" ) ) {
      scrollBar.setVisible( properties.getBooleanSafe( "visibility" ) );
    }
  }

  @Override
  public void listen( ListenOperation operation ) {
    updateListenOnRemoteObject( operation );
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    getObjectRegistry().unregister( operation.getTarget() );
  }

}
