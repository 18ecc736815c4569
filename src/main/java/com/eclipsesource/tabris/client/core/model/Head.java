/*
 * A name-to-value map for message headers whose typed getters convert values on read.
 */
package com.eclipsesource.tabris.client.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The header entries of one protocol message.
 */
public class Head {

  private final Map<String, Object> headers = new HashMap<String, Object>();

  public void add( String name, Object value ) {
    // A repeated name replaces its earlier value.
    headers.put( name, value );
  }

  public boolean hasHeader( String name ) {
    return headers.containsKey( name );
  }

  public Integer getInteger( String name ) {
    Object value = headers.get( name );
    // Any Number is narrowed to int, so 3.7 gives 3; a value of another type, such as the string
    // "3", gives null.
    return value instanceof Number ? Integer.valueOf( ( ( Number )value ).intValue() ) : null;
  }

  public String getString( String name ) {
    Object value = headers.get( name );
    // Any non-null value comes back through toString, so the number 5 reads as "5".
    return value != null ? value.toString() : null;
  }

  public Map<String, Object> getAll() {
    // Returns a copy, so changing it leaves the headers untouched.
    return new HashMap<String, Object>( headers );
  }

  public void clear() {
    headers.clear();
  }

}
