/*
 * Keeps two maps in step. entries maps an id to its object, type and a RemoteObject created at
 * registration, and ids maps the object back to its id. register and unregister update both maps
 * and then tell every registry listener. Lookups go through one map or the other, and
 * getObjectByType walks the entries in registration order.
 */
package com.eclipsesource.tabris.client.core;

import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the ids of the session to their native objects, types and remote objects.
 */
public class ObjectRegistry {

  public interface IObjectRegistryListener {

    void objectRegistered( String id, Object object, String type );

    void objectUnregistered( String id, Object object, String type );

  }

  private final TabrisClient client;
  /**
   * LinkedHashMap keeps registration order, which getObjectByType relies on; registering an
   * existing id again keeps its original place.
   */
  private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
  /**
   * IdentityHashMap, so two equal but distinct objects keep separate ids.
   */
  private final Map<Object, String> ids = new IdentityHashMap<Object, String>();
  private final List<IObjectRegistryListener> listeners = new ArrayList<IObjectRegistryListener>();

  public ObjectRegistry( TabrisClient client ) {
    this.client = ParamCheck.notNull( client, TabrisClient.class );
  }

  public void register( String id, Object object, String type ) {
    ParamCheck.notNull( id, "id" );
    ParamCheck.notNull( object, "object" );
    // Registering an id again replaces its entry with a fresh RemoteObject, whose listens start
    // empty.
    entries.put( id, new Entry( object, type, new RemoteObject( id, client ) ) );
    ids.put( object, id );
    // Iterates over a copy, so a listener may add or remove registry listeners during the callback
    // without a ConcurrentModificationException.
    for( IObjectRegistryListener listener : new ArrayList<IObjectRegistryListener>( listeners ) ) {
      listener.objectRegistered( id, object, type );
    }
  }

  public void unregister( String id ) {
    // An unknown id yields null here, so nothing is removed and no listener is called;
    // unregistering twice has no further effect.
    Entry entry = entries.remove( id );
    if( entry != null ) {
      ids.remove( entry.object );
      for( IObjectRegistryListener listener : new ArrayList<IObjectRegistryListener>( listeners ) ) {
        listener.objectUnregistered( id, entry.object, entry.type );
      }
    }
  }

  public Object getObject( String id ) {
    Entry entry = entries.get( id );
    return entry != null ? entry.object : null;
  }

  /**
   * Returns null when the id is unknown or its object is not of the given type.
   */
  public <T> T getObject( String id, Class<? extends T> type ) {
    Object object = getObject( id );
    // isInstance is false for null, which covers unknown ids without a separate check.
    return type.isInstance( object ) ? ( T )object : null;
  }

  public String getObjectType( String id ) {
    Entry entry = entries.get( id );
    return entry != null ? entry.type : null;
  }

  public RemoteObject getRemoteObject( String id ) {
    Entry entry = entries.get( id );
    return entry != null ? entry.remoteObject : null;
  }

  public RemoteObject getRemoteObjectForObject( Object object ) {
    // Lookup by identity: an equal but different object finds nothing.
    String id = ids.get( object );
    return id != null ? getRemoteObject( id ) : null;
  }

  /**
   * Returns the first registered object that is an instance of the type, or null.
   */
  public <T> T getObjectByType( Class<T> type ) {
    for( Entry entry : entries.values() ) {
      if( type.isInstance( entry.object ) ) {
        return type.cast( entry.object );
      }
    }
    return null;
  }

  public void addObjectRegistryListener( IObjectRegistryListener listener ) {
    // No duplicate check; a listener added twice is called twice.
    listeners.add( listener );
  }

  public void removeObjectRegistryListener( IObjectRegistryListener listener ) {
    listeners.remove( listener );
  }

  private static class Entry {

    final Object object;
    final String type;
    final RemoteObject remoteObject;

    Entry( Object object, String type, RemoteObject remoteObject ) {
      this.object = object;
      this.type = type;
      this.remoteObject = remoteObject;
    }
  }

}
