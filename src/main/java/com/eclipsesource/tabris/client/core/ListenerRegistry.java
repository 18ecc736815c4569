/*
 * Stores listeners per object id in the order they were added. Lookup and removal work by id and
 * pick a listener by class rather than by identity, and clearing drops all of an id's listeners at
 * once.
 */
package com.eclipsesource.tabris.client.core;

import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the native listeners attached for each object id, so they can be found again by type.
 */
public class ListenerRegistry {

  /**
   * One list per id, created on first registration; nothing stops the same listener from being
   * added twice.
   */
  private final Map<String, List<Object>> listeners = new HashMap<String, List<Object>>();

  public void registerListener( String id, Object listener ) {
    ParamCheck.notNull( id, "id" );
    ParamCheck.notNull( listener, "listener" );
    List<Object> list = listeners.get( id );
    if( list == null ) {
      list = new ArrayList<Object>();
      listeners.put( id, list );
    }
    list.add( listener );
  }

  /**
   * Returns the first listener of the id that is an instance of the type, or null.
   */
  public <T> T findListener( String id, Class<T> type ) {
    List<Object> list = listeners.get( id );
    if( list != null ) {
      for( Object listener : list ) {
        // isInstance also matches subclasses, so asking for a supertype returns the earliest
        // listener of any subtype.
        if( type.isInstance( listener ) ) {
          return type.cast( listener );
        }
      }
    }
    return null;
  }

  /**
   * Removes and returns the first listener of the id that is an instance of the type, or null.
   */
  public <T> T unregisterListener( String id, Class<T> type ) {
    T listener = findListener( id, type );
    if( listener != null ) {
      // List.remove removes the first element equal to the found listener; the now possibly empty
      // list stays in the map.
      listeners.get( id ).remove( listener );
    }
    return listener;
  }

  public void unregisterAllListeners( String id ) {
    // Drops the whole list; an unknown id changes nothing.
    listeners.remove( id );
  }

}
