/*
 * Builds the row tree of a GridView from script objects. createObject resolves the parent, which
 * is either the grid itself, whose root item is then used, or another item. It inserts the new
 * item into that parent's child list. applyProperties updates texts, child count, images and
 * expansion, and destroyObject takes the item out of its parent's list. Every change ends with a
 * grid refresh, and images that load later refresh the grid again from their listener.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.graphics.drawable.BitmapDrawable;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.view.GridItem;
import com.eclipsesource.tabris.android.internal.toolkit.view.GridView;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.List;

/**
 * Operator for "rwt.widgets.GridItem": a row of a Grid or a child row of a GridItem ("parent") at
 * "index", with texts and images per column, itemCount (child rows the script may add on Expand)
 * and expanded.
 */
public class GridItemOperator extends AbstractObjectOperator<GridItem> {

  public static final String TYPE = "rwt.widgets.GridItem";

  public GridItemOperator( TabrisActivity activity ) {
    super( activity, GridItem.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected GridItem createObject( String target, Properties properties ) {
    Object parent = getObjectRegistry().getObject( properties.getStringChecked( "parent" ) );
    // Anything that is not a GridView is cast to GridItem, so the parent id must name either a
    // grid or an item.
    GridItem parentItem = parent instanceof GridView ? ( ( GridView )parent ).getRoot() : ( GridItem )parent;
    GridItem item = new GridItem( parentItem.getGridView(), parentItem );
    Integer index = properties.getInteger( "index" );
    List<GridItem> items = parentItem.getItems();
    // The index is capped at the end of the list, and a missing index means append. For example,
    // with 3 children, index 7 inserts at 3 and index 1 inserts before the old second child.
    items.add( index != null ? Math.min( index.intValue(), items.size() ) : items.size(), item );
    return item;
  }

  @Override
  protected void applyProperties( final GridItem item, Properties properties ) {
    final GridView gridView = item.getGridView();
    if( properties.hasProperty( "texts" ) ) {
      item.setTexts( properties.getListSafe( "texts", String.class ) );
    }
    if( properties.hasProperty( "itemCount" ) ) {
      item.setItemCount( properties.getInteger( "itemCount" ).intValue() );
    }
    if( properties.hasProperty( "images" ) ) {
      // Old images are cleared at once, before the new ones arrive, and a null entry leaves its
      // column without an image.
      item.clearImages();
      List<Object> images = properties.getListSafe( "images", Object.class );
      for( int i = 0; i < images.size(); i++ ) {
        if( images.get( i ) != null ) {
          // Copied to a final local so the listener knows which column its image belongs to when
          // it is called.
          final int column = i;
          getWidgetToolkit().getImageProvider().load( ( List<Object> )images.get( i ), new ImageProvider.ImageProviderListener() {
            @Override
            public void onImageLoaded( BitmapDrawable image ) {
              item.setImage( column, image );
              gridView.refreshGrid();
            }
          } );
        }
      }
    }
    if( properties.hasProperty( "expanded" ) ) {
      // true always expands through the grid. false collapses only if this item is the one the
      // grid has expanded, so it never collapses a different item.
      if( properties.getBooleanSafe( "expanded" ) ) {
        gridView.expand( item );
      } else if( gridView.getExpandedItem() == item ) {
        gridView.collapse();
      }
    }
    gridView.refreshGrid();
  }

  @Override
  protected void destroyObject( GridItem item ) {
    // Only this item is removed from its parent's list; its own children are not touched here.
    item.getParentItem().getItems().remove( item );
    item.getGridView().refreshGrid();
  }
}
