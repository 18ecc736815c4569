/*
 * Handles create, set, get, listen and destroy for widgets that are Android views. initiateNewView
 * registers a view under its id, adds it to its parent, installs a CompositeTouchListener and
 * applies properties through the property handler, which set and get also use. listen turns event
 * names into native listeners stored in the listener registry under the view's id, at most one of
 * each kind per view. destroy detaches the view and clears the registrations of it and all its
 * descendants. Selection and Modify are left to subclass hooks.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.IPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.CompositeTouchListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.FocusTrackingListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.LayoutChangeListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.TouchEventTouchListener;
import com.eclipsesource.tabris.client.core.ListenerRegistry;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.Operation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

import java.util.Map;

/**
 * Base of the operators whose objects are views inside a parent widget.
 */
public abstract class AbstractWidgetOperator extends AbstractAndroidOperator {

  /**
   * The listener registry keeps the one focus tracker of the activity under this id.
   */
  private static final String FOCUS_TRACKING_ID = "focusTracking";

  /**
   * Shared by every widget of the operator unless a subclass overrides getPropertyHandler.
   */
  private final IPropertyHandler<? extends View> propertyHandler;

  public AbstractWidgetOperator( TabrisActivity activity ) {
    // By default only generic View properties are handled.
    this( activity, new ViewPropertyHandler<View>( activity ) );
  }

  /**
   * The property handler sets and gets the properties of every widget of this operator.
   */
  public AbstractWidgetOperator( TabrisActivity activity, IPropertyHandler<? extends View> propertyHandler ) {
    super( activity );
    this.propertyHandler = propertyHandler;
  }

  /**
   * Receives the widget so a subclass can choose a handler per instance; the default ignores it.
   */
  protected IPropertyHandler<? extends View> getPropertyHandler( Object widget ) {
    return propertyHandler;
  }

  /**
   * Registers the view, adds it to its "parent" (required), gives it a CompositeTouchListener
   * that others find in the listener registry, and applies the operation's properties.
   */
  protected void initiateNewView( CreateOperation operation, View view ) {
    ValidationUtil.validateCreateOperation( operation );
    Properties properties = operation.getProperties();
    String parentId = properties.getStringChecked( "parent" );
    ViewGroup parent = findObjectById( parentId, ViewGroup.class );
    // Fails with "Parent <id> not found" before anything is registered, so a missing parent leaves
    // no partial state.
    ParamCheck.ensureState( parent != null, "Parent " + parentId + " not found" );
    initiateNewView( operation, view, parent );
  }

  /**
   * As above, with a parent found by the caller (a Shell goes into the Display, a UIDrawer into
   * the drawer layout).
   */
  protected void initiateNewView( CreateOperation operation, View view, ViewGroup parent ) {
    Properties properties = operation.getProperties();
    String id = operation.getTarget();
    // Registration comes before the composite touch listener is stored under the same id. The
    // focus and touch branches of listen later fetch that composite and add to it, so they expect
    // a view created here.
    getObjectRegistry().register( id, view, operation.getType() );
    parent.addView( view );
    CompositeTouchListener touchListener = new CompositeTouchListener();
    view.setOnTouchListener( touchListener );
    getListenerRegistry().registerListener( id, touchListener );
    // Applied last, when the view already has its parent and id, so property handlers can rely on
    // both.
    applyProperties( view, properties );
  }

  private void applyProperties( View view, Properties properties ) {
    IPropertyHandler handler = getPropertyHandler( view );
    handler.set( view, properties );
  }

  protected View findViewByTarget( Operation operation ) {
    return findObjectById( operation.getTarget(), View.class );
  }

  @Override
  public void set( SetOperation operation ) {
    ValidationUtil.validateSetOperation( operation );
    applyProperties( findViewByTarget( operation ), operation.getProperties() );
  }

  @Override
  public Object get( String target, String property ) {
    View view = findObjectById( target, View.class );
    IPropertyHandler handler = getPropertyHandler( view );
    return handler.get( view, property );
  }

  /**
   * Records the listens on the remote object and attaches the native listener for each event:
   * Selection and Modify through the hooks below, the rest once per view.
   */
  @Override
  public void listen( ListenOperation operation ) {
    super.listen( operation );
    // Only Boolean values count: true attaches a listener, false detaches, and any other value is
    // skipped.
    for( Map.Entry<String, Object> entry : operation.getProperties().getAll().entrySet() ) {
      if( entry.getValue() instanceof Boolean ) {
        listen( operation, entry.getKey(), ( ( Boolean )entry.getValue() ).booleanValue() );
      }
    }
  }

  private void listen( ListenOperation operation, String event, boolean listen ) {
    // Looked up once for every event, though the Selection and Modify hooks take the operation
    // instead.
    View view = findViewByTarget( operation );
    switch( event ) {
      case "Selection":
        if( listen ) {
          attachSelectionListener( operation );
        } else {
          removeSelectionListener( operation );
        }
        break;
      case "Modify":
        if( listen ) {
          attachModifyListener( operation );
        } else {
          removeModifyListener( operation );
        }
        break;
      case "focus":
      case "blur":
      case "FocusIn":
      case "FocusOut":
        // A false value does nothing here, as it does for Resize and the touch events, so these
        // listeners stay attached once added.
        if( listen ) {
          attachFocusListener( view );
        }
        break;
      case "Resize":
        // The lookup by class keeps a second Resize listen from adding a second
        // LayoutChangeListener.
        if( listen && findListener( view, LayoutChangeListener.class ) == null ) {
          LayoutChangeListener layoutChangeListener = new LayoutChangeListener( getActivity() );
          view.addOnLayoutChangeListener( layoutChangeListener );
          registerListener( view, layoutChangeListener );
        }
        break;
      case "touchstart":
      case "touchmove":
      case "touchend":
      case "touchcancel":
      case "longpress":
        // One TouchEventTouchListener serves all five touch events. It joins the composite instead
        // of replacing the view's touch listener, so it can run alongside the focus tracker.
        if( listen && findListener( view, TouchEventTouchListener.class ) == null ) {
          TouchEventTouchListener touchListener = new TouchEventTouchListener( getActivity(), view );
          findListener( view, CompositeTouchListener.class ).addListener( touchListener );
          registerListener( view, touchListener );
        }
        break;
    }
  }

  private void attachFocusListener( View view ) {
    ListenerRegistry registry = getListenerRegistry();
    // One FocusTrackingListener per activity, stored under FOCUS_TRACKING_ID and shared by all
    // views; it is created on the first focus listen.
    FocusTrackingListener focusTracker = registry.findListener( FOCUS_TRACKING_ID, FocusTrackingListener.class );
    if( focusTracker == null ) {
      focusTracker = new FocusTrackingListener( getActivity() );
      registry.registerListener( FOCUS_TRACKING_ID, focusTracker );
    }
    // The tracker sees both touches, through the composite, and focus changes of the view.
    findListener( view, CompositeTouchListener.class ).addListener( focusTracker );
    view.setOnFocusChangeListener( focusTracker );
  }

  private <T> T findListener( View view, Class<T> type ) {
    // Listeners are keyed by the view's object id, the same id used at creation.
    return getListenerRegistry().findListener( getObjectId( view ), type );
  }

  private void registerListener( View view, Object listener ) {
    getListenerRegistry().registerListener( getObjectId( view ), listener );
  }

  protected void attachSelectionListener( ListenOperation operation ) {
    // widgets with a selection event attach their listener here
  }

  protected void removeSelectionListener( ListenOperation operation ) {
    // widgets with a selection event detach their listener here
  }

  protected void attachModifyListener( ListenOperation operation ) {
    // widgets with a modify event attach their listener here
  }

  protected void removeModifyListener( ListenOperation operation ) {
    // widgets with a modify event detach their listener here
  }

  /**
   * Removes the view from its parent and unregisters it with every registered view inside it.
   */
  @Override
  public void destroy( DestroyOperation operation ) {
    ValidationUtil.validateDestroyOperation( operation );
    View view = findViewByTarget( operation );
    ViewParent parent = view.getParent();
    // A view that is already detached has a null parent and is only unregistered.
    if( parent instanceof ViewGroup ) {
      ( ( ViewGroup )parent ).removeView( view );
    }
    unregister( view );
  }

  private void unregister( View view ) {
    // Depth first, children before their parent, so every nested widget loses its registry entry
    // and listeners too.
    if( view instanceof ViewGroup ) {
      ViewGroup group = ( ViewGroup )view;
      for( int i = 0; i < group.getChildCount(); i++ ) {
        unregister( group.getChildAt( i ) );
      }
    }
    RemoteObject remoteObject = getActivity().getRemoteObject( view );
    // Views without a remote object, such as internal child views, are walked through but have
    // nothing to unregister.
    if( remoteObject != null ) {
      getObjectRegistry().unregister( remoteObject.getId() );
      getListenerRegistry().unregisterAllListeners( remoteObject.getId() );
    }
  }

}
