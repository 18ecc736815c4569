/*
 * Turns a create operation for a grid into a GridView, picks single-choice mode and an adapter
 * from the create properties, then wires click, long-click, touch-buffer and optional
 * virtual-loading support before adding Collapse and Expand listens to the grid's remote object.
 * When a row template is given, each template entry becomes a Cell whose image is loaded through
 * the toolkit's ImageProvider, and each loaded image is stored on its cell and followed by a grid
 * refresh. One GridViewPropertyHandler serves every grid this operator creates. Destroy resets
 * that handler's back listener for the grid before the base class removes it.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.graphics.drawable.BitmapDrawable;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.property.GridViewPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.IPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.CompositeItemClickListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.CompositeTouchListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.ExpansionGridItemClickListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.FixedGridViewAdapter;
import com.eclipsesource.tabris.android.internal.toolkit.view.GridItemLongClickListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.GridView;
import com.eclipsesource.tabris.android.internal.toolkit.view.ICellUIProvider;
import com.eclipsesource.tabris.android.internal.toolkit.view.ImageCellUIProvider;
import com.eclipsesource.tabris.android.internal.toolkit.view.RowTemplateGridViewAdapter;
import com.eclipsesource.tabris.android.internal.toolkit.view.SelectionGridItemClickListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.TextCellUIProvider;
import com.eclipsesource.tabris.android.internal.toolkit.view.TouchPositionBuffer;
import com.eclipsesource.tabris.android.internal.toolkit.view.VirtualGridSupport;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Cell;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

public class GridOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.Grid";

  private static final String STYLE_FULL_SELECTION = "FULL_SELECTION";
  private static final String STYLE_VIRTUAL = "VIRTUAL";

  /**
   * Not final so the package-private setter can replace it; the same instance serves all grids,
   * property operations and destroy alike.
   */
  private GridViewPropertyHandler propertyHandler;

  public GridOperator( TabrisActivity tabrisActivity ) {
    super( tabrisActivity );
    propertyHandler = new GridViewPropertyHandler<GridView>( tabrisActivity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected IPropertyHandler getPropertyHandler( Object view ) {
    // The view argument is ignored, so every grid gets the one shared handler.
    return propertyHandler;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );

    GridView gridView = new GridView( getActivity() );

    // The divider is cleared before the adapter is attached.
    gridView.setDivider( null );

    // The selection mode and adapter are set before initiateNewView, so the view is fully
    // configured when it is handed to the base setup.
    setSelectionMode( gridView, operation.getProperties() );
    setAdapter( gridView, operation );

    initiateNewView( operation, gridView );

    // These run after initiateNewView because registerTouchPositionBuffer expects a
    // CompositeTouchListener already registered under the widget id, and the remote object is
    // looked up by the view.
    attachDefaultListeners( gridView, operation.getTarget() );
    attachVirtualListener( gridView, operation );
    activateTreeEventListeners( gridView );
  }

  private void setSelectionMode( GridView gridView, Properties properties ) {
    // Read with getListSafe here, while attachVirtualListener reads the same key with getList and
    // its own null check.
    List<String> style = properties.getListSafe( "style", String.class );
    if( style.contains( STYLE_FULL_SELECTION ) ) {
      // Only FULL_SELECTION changes the choice mode; without it the view keeps its default mode.
      gridView.setChoiceMode( GridView.CHOICE_MODE_SINGLE );
    }
  }

  private void setAdapter( GridView gridView, CreateOperation createOperation ) {
    Properties properties = createOperation.getProperties();
    // The mere presence of a rowTemplate key decides between the template adapter and the fixed
    // one.
    if( properties.hasProperty( "rowTemplate" ) ) {
      List<Cell> cells = createCells( gridView, properties );
      List<ICellUIProvider<?>> cellUiProviders = createCellUIProvider();
      gridView.setAdapter( createRowTemplateGridViewAdapter( gridView, cells, cellUiProviders ) );
    } else {
      gridView.setAdapter( new FixedGridViewAdapter( getActivity(), gridView ) );
    }
  }

  /**
   * Builds fresh providers for each grid, text provider first and image provider second.
   */
  private List<ICellUIProvider<?>> createCellUIProvider() {
    List<ICellUIProvider<?>> cellUIProviders = new ArrayList<ICellUIProvider<?>>();
    cellUIProviders.add( new TextCellUIProvider( getActivity() ) );
    cellUIProviders.add( new ImageCellUIProvider( getActivity() ) );
    return cellUIProviders;
  }

  private List<Cell> createCells( GridView gridView, Properties properties ) {
    // Safe to read with getList because setAdapter only calls this after hasProperty confirmed the
    // key; one Cell is made per entry, in template order.
    List<Properties> rowTemplates = properties.getList( "rowTemplate", Properties.class );
    List<Cell> cells = new ArrayList<Cell>();
    for( Properties rowTemplate : rowTemplates ) {
      Cell cell = new Cell( getWidgetToolkit(), rowTemplate );
      loadImage( cell, gridView );
      cells.add( cell );
    }
    return cells;
  }

  /**
   * With image data the image arrives later through LoadCellImageListener; without it the cell's
   * image is cleared and the grid refreshed at once. For a three-entry template where only the
   * second has image data, entries one and three refresh immediately and entry two refreshes when
   * its image is loaded.
   */
  protected void loadImage( final Cell cell, final GridView gridView ) {
    List<Object> imageData = cell.getImageData();
    if( imageData != null ) {
      ImageProvider imageProvider = getActivity().getWidgetToolkit().getImageProvider();
      imageProvider.load( imageData, new LoadCellImageListener( gridView, cell ) );
    } else {
      cell.setImage( null );
      gridView.refreshGrid();
    }
  }

  /**
   * Protected factory that receives the already-built cells and providers.
   */
  protected RowTemplateGridViewAdapter createRowTemplateGridViewAdapter( GridView gridView,
                                                                         List<Cell> cells,
                                                                         List<ICellUIProvider<?>> cellUiProviders )
  {
    return new RowTemplateGridViewAdapter( getActivity(), gridView, cellUiProviders, cells );
  }

  /**
   * Added for every grid, whether or not it uses a row template.
   */
  private void activateTreeEventListeners( GridView view ) {
    RemoteObject remoteObject = getActivity().getRemoteObject( view );
    remoteObject.addListen( "Collapse" );
    remoteObject.addListen( "Expand" );
  }

  private void attachDefaultListeners( GridView gridView, String widgetId ) {
    // Both item-click listeners share one composite, with the selection listener added before the
    // expansion listener.
    CompositeItemClickListener compListener = new CompositeItemClickListener();
    compListener.addListener( new SelectionGridItemClickListener( getActivity(), gridView ) );
    compListener.addListener( new ExpansionGridItemClickListener( getActivity(), gridView ) );
    gridView.setOnItemClickListener( compListener );

    gridView.setOnItemLongClickListener( new GridItemLongClickListener( getActivity(), gridView ) );
    registerTouchPositionBuffer( widgetId );
  }

  /**
   * The same buffer is registered in the listener registry under the widget id and added to that
   * widget's composite touch listener, so it receives touch events and can be found later by id.
   */
  private void registerTouchPositionBuffer( String widgetId ) {
    TouchPositionBuffer touchPositionBuffer = new TouchPositionBuffer();
    getListenerRegistry().registerListener( widgetId, touchPositionBuffer );
    getCompositeTouchListener( widgetId ).addListener( touchPositionBuffer );
  }

  private CompositeTouchListener getCompositeTouchListener( String widgetId ) {
    return getListenerRegistry().findListener( widgetId, CompositeTouchListener.class );
  }

  private void attachVirtualListener( GridView gridView, CreateOperation operation ) {
    List<String> style = operation.getProperties().getList( "style", String.class );
    // style may be null here when the key is absent, hence the check; only VIRTUAL installs
    // VirtualGridSupport.
    if( style != null && style.contains( STYLE_VIRTUAL ) ) {
      gridView.setVirtualSupport( new VirtualGridSupport( getActivity(), gridView ) );
    }
  }

  @Override
  protected void attachSelectionListener( ListenOperation listen ) {
    // selection is handled by the SelectionGridItemClickListener attached on create
  }

  @Override
  protected void removeSelectionListener( ListenOperation listen ) {
    // selection is handled by the SelectionGridItemClickListener attached on create
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    ValidationUtil.validateDestroyOperation( operation );
    // Looked up before super.destroy so the grid is still registered when its back listener is
    // reset.
    GridView gridView = findObjectById( operation.getTarget(), GridView.class );
    propertyHandler.resetBackListener( gridView );
    super.destroy( operation );
  }

  /**
   * Replaces the handler used for all later property operations and for destroy.
   */
  void setPropertyHandler( GridViewPropertyHandler propertyHandler ) {
    this.propertyHandler = propertyHandler;
  }

  /**
   * Binds one cell to its grid so the loaded drawable lands on the right cell and triggers a
   * refresh.
   */
  private static class LoadCellImageListener implements ImageProvider.ImageProviderListener {
    private final GridView gridView;
    private final Cell cell;

    private LoadCellImageListener( GridView gridView, Cell cell ) {
      this.gridView = gridView;
      this.cell = cell;
    }

    @Override
    public void onImageLoaded( BitmapDrawable bitmapDrawable ) {
      cell.setImage( bitmapDrawable );
      gridView.refreshGrid();
    }
  }

}
