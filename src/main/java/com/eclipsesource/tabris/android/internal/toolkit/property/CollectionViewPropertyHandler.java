/*
 * Extends the common view properties with the adapter's item count and default item height. The
 * height is converted between dp and pixels through the widget toolkit's density factor.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.CollectionView;
import com.eclipsesource.tabris.android.internal.toolkit.view.CollectionViewAdapter;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Adds "itemCount" (shows that many items anew) and "itemHeight" (in dp, for items without a
 * height of their own) to the common properties.
 */
public class CollectionViewPropertyHandler<T extends CollectionView> extends ViewPropertyHandler<T> {

  public CollectionViewPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public void set( T collectionView, Properties properties ) {
    super.set( collectionView, properties );
    CollectionViewAdapter adapter = collectionView.getCollectionViewAdapter();
    if( properties.hasProperty( "itemHeight" ) ) {
      // Applied before itemCount, so a set carrying both already has the new height when the items
      // are shown again.
      adapter.setDefaultItemHeight( getWidgetToolkit().multiplyByDensityFactor( properties.getFloat( "itemHeight" ) ) );
    }
    if( properties.hasProperty( "itemCount" ) ) {
      adapter.setItemCount( properties.getInteger( "itemCount" ).intValue() );
      // Changing the count alone is not seen by the view; notifyDataSetChanged makes it redraw all
      // items.
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public Object get( T collectionView, String property ) {
    CollectionViewAdapter adapter = collectionView.getCollectionViewAdapter();
    switch( property ) {
      case "itemCount":
        return Integer.valueOf( adapter.getItemCount() );
      case "itemHeight":
        // Converted back to dp as a whole number, so a fractional height set earlier may not read
        // back exactly.
        return Integer.valueOf( getWidgetToolkit().divideByDensityFactor( adapter.getDefaultItemHeight() ) );
      default:
        return super.get( collectionView, property );
    }
  }

}
