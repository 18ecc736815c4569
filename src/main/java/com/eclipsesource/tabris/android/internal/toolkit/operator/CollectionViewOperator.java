/*
 * Creates a CollectionView and turns script calls into changes of its adapter. describeItem and
 * setItemView answer the adapter's requests for item details and cell widgets, while reload,
 * insert and remove keep the adapter's item count in step and tell it which range changed. Other
 * method names do nothing.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.CollectionViewPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.CollectionView;
import com.eclipsesource.tabris.android.internal.toolkit.view.CollectionViewAdapter;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * A CollectionView; itemCount, itemHeight. For each item it sends requestinfo {index}, answered
 * during the event by the call describeItem {index, type, height}; createitem {type} for each new
 * cell, answered by creating a widget with the CollectionView as parent and the call
 * setItemView {widget}; populateitem {widget, index} to fill a cell; selection {index} on a tap.
 * Calls reload, insert {index, count} and remove {index, count} change the items.
 */
public class CollectionViewOperator extends AbstractWidgetOperator {

  public static final String TYPE = "tabris.CollectionView";

  public CollectionViewOperator( TabrisActivity activity ) {
    super( activity, new CollectionViewPropertyHandler<CollectionView>( activity ) );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    initiateNewView( operation, new CollectionView( getActivity() ) );
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    // The adapter belongs to the view registered under the target.
    CollectionViewAdapter adapter = findObjectById( target, CollectionView.class ).getCollectionViewAdapter();
    switch( method ) {
      case "describeItem":
        // The height is multiplied by the toolkit's density factor, so 48 becomes 96 at a factor
        // of 2.
        adapter.setItemViewDescription( properties.getIntegerChecked( "index" ).intValue(),
                                        properties.getIntegerChecked( "type" ).intValue(),
                                        getWidgetToolkit().multiplyByDensityFactor( properties.getFloat( "height" ) ) );
        break;
      case "setItemView":
        // The widget created in answer to createitem is handed over by its id as the current item
        // view.
        adapter.setCurrentItemViewId( properties.getStringChecked( "widget" ) );
        break;
      case "reload":
        adapter.notifyDataSetChanged();
        break;
      case "insert":
        // The count is raised before the range is reported, so the adapter already knows the new
        // size: with 10 items, insert at 3 with count 2 gives 12, with positions 3 and 4 new.
        adapter.setItemCount( adapter.getItemCount() + count( properties ) );
        adapter.notifyItemRangeInserted( properties.getIntegerChecked( "index" ).intValue(), count( properties ) );
        break;
      case "remove":
        // With 12 items, remove at 3 with count 2 leaves 10, positions 3 and 4 gone.
        adapter.setItemCount( adapter.getItemCount() - count( properties ) );
        adapter.notifyItemRangeRemoved( properties.getIntegerChecked( "index" ).intValue(), count( properties ) );
        break;
    }
    return null;
  }

  private static int count( Properties properties ) {
    return properties.getIntegerChecked( "count" ).intValue();
  }

}
