/*
 * Turns protocol operations for TabItem widgets into TabItem views that live inside a parent
 * TabFolder. create looks up the parent folder, registers the new item, applies its text, image
 * and control, and then inserts it into the folder. set applies the same properties to an existing
 * item and asks its folder to refresh. Images are loaded through the toolkit's image provider, and
 * their callback sets the icon and triggers its own refresh. destroy does nothing at all while the
 * active page's view is tagged as animating.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.util.MnemonicProcessor;
import com.eclipsesource.tabris.android.internal.toolkit.view.TabFolder;
import com.eclipsesource.tabris.android.internal.toolkit.view.TabItem;
import com.eclipsesource.tabris.android.internal.toolkit.view.UI;
import com.eclipsesource.tabris.android.internal.toolkit.view.UIPage;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

import java.util.List;

public class TabItemOperator extends AbstractAndroidOperator {

  public static final String TYPE = "rwt.widgets.TabItem";

  /**
   * Used by setTitle to remove mnemonics from incoming text before it becomes the tab title.
   */
  private final MnemonicProcessor mnemonicProcessor = new MnemonicProcessor();

  public TabItemOperator( TabrisActivity activity ) {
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
    TabFolder tabFolder = findObjectById( properties.getString( "parent" ), TabFolder.class );
    // A missing or wrongly typed parent stops creation here, so no item is registered without a
    // folder.
    ParamCheck.ensureState( tabFolder != null, "Parent TabFolder can not be null when creating TabItem" );
    TabItem tabItem = new TabItem( getActivity(), tabFolder );
    // The item is registered under the operation's target id before its properties are applied and
    // before it is added to the folder.
    getObjectRegistry().register( operation.getTarget(), tabItem, operation.getType() );
    applyProperties( operation.getProperties(), tabItem );
    // Insertion comes last, so the folder receives an item whose title, icon and control are
    // already set, placed at the position given by "index".
    tabFolder.addTabItem( tabItem, properties.getIntegerChecked( "index" ) );
  }

  @Override
  public void set( SetOperation operation ) {
    ValidationUtil.validateSetOperation( operation );
    TabItem tabItem = findObjectById( operation.getTarget(), TabItem.class );
    applyProperties( operation.getProperties(), tabItem );
    // Applying properties only changes the item itself, so the folder is told to redraw its tabs
    // afterwards.
    tabItem.getTabFolder().notifyDataSetChanged();
  }

  /**
   * Each setter acts only when its key is present, so a set carrying only "text" leaves the icon
   * and the control untouched.
   */
  private void applyProperties( Properties properties, final TabItem tabItem ) {
    setTitle( tabItem, properties );
    setImage( tabItem, properties );
    setControl( tabItem, properties );
  }

  private void setTitle( TabItem tabItem, Properties properties ) {
    if( properties.hasProperty( "text" ) ) {
      String text = properties.getString( "text" );
      tabItem.setText( mnemonicProcessor.removeMnemonics( text ) );
    }
  }

  private void setImage( final TabItem tabItem, Properties properties ) {
    if( properties.hasProperty( "image" ) ) {
      List<Object> imageValues = properties.getList( "image", Object.class );
      // An explicit null image clears the icon at once, while a value list is handed to the image
      // provider.
      if( imageValues == null ) {
        tabItem.setIcon( null );
      } else {
        getActivity().getWidgetToolkit()
          .getImageProvider().load( imageValues, new ImageProvider.ImageProviderListener() {

            @Override
            public void onImageLoaded( BitmapDrawable image ) {
              tabItem.setIcon( image );
              tabItem.getTabFolder().notifyDataSetChanged();
            }
          } );
      }
    }
  }

  private void setControl( TabItem tabItem, Properties properties ) {
    if( properties.hasProperty( "control" ) ) {
      String controlId = properties.getString( "control" );
      // A null control detaches the current content and also forgets the stored id.
      if( controlId == null ) {
        removeViewFromTab( tabItem );
      } else {
        addViewToTab( tabItem, controlId );
      }
    }
  }

  private void removeViewFromTab( TabItem tabItem ) {
    tabItem.setContentView( null );
    tabItem.setContentViewId( null );
  }

  private void addViewToTab( TabItem tabItem, String controlId ) {
    View widget = findObjectById( controlId, View.class );
    if( widget == null ) {
      // control not created yet; remember its id only
      tabItem.setContentViewId( controlId );
    } else {
      // An Android view can have only one parent, so the widget is taken out of its current parent
      // before it becomes the tab's content.
      ViewGroup parent = (ViewGroup)widget.getParent();
      if( parent != null ) {
        parent.removeView( widget );
      }
      tabItem.setContentView( widget );
      tabItem.setContentViewId( controlId );
    }
  }

  @Override
  public Object get( String target, String property ) {
    ParamCheck.notNull( target, String.class );
    ParamCheck.notNull( property, "property" );
    // Only "text" can be read back, and any other property yields null.
    if( property.equals( "text" ) ) {
      return findObjectById( target, TabItem.class ).getText();
    }
    return null;
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    ValidationUtil.validateDestroyOperation( operation );
    // While the active page animates, the destroy request is ignored entirely, and the item stays
    // registered and in its folder.
    if( !pageIsAnimating() ) {
      String id = operation.getTarget();
      TabItem tabItem = findObjectById( id, TabItem.class );
      ParamCheck.ensureState( tabItem != null, "Could not find tabItem " + id + " to destroy" );
      // When the activity is finishing, the folder is left alone, but the id is still
      // unregistered.
      if( !getActivity().isFinishing() ) {
        tabItem.getTabFolder().removeTabItem( tabItem );
      }
      getObjectRegistry().unregister( id );
    }
  }

  /**
   * Follows the registered UI object to its active page's view and reads that view's animating
   * tag. A missing UI, page or view, or a tag that is not a Boolean, all count as not animating.
   */
  private boolean pageIsAnimating() {
    UI uiWidget = getWidgetToolkit().getObjectRegistry().getObjectByType( UI.class );
    if( uiWidget != null ) {
      UIPage activePage = findObjectById( uiWidget.getActivePageId(), UIPage.class );
      if( activePage != null ) {
        View pageView = activePage.getView();
        if( pageView != null ) {
          Object result = pageView.getTag( R.id.animating );
          if( result instanceof Boolean ) {
            return (Boolean)result;
          }
        }
      }
    }
    return false;
  }
}
