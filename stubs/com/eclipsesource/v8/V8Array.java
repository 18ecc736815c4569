// Stand-in for the V8 engine binding (com.eclipsesource.v8), running on Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class V8Array extends V8Object {

  public V8Array( V8 v8 ) {
    this( v8, V8.run( cx -> cx.newArray( v8.object, 0 ) ) );
  }

  V8Array( V8 v8, Scriptable object ) {
    super( v8, object );
  }

  public V8Array push( Object value ) {
    V8.run( cx -> {
      ScriptableObject.putProperty( object, length(), getRuntime().toJS( value ) );
      return null;
    } );
    return this;
  }

  public int length() {
    return V8.run( cx -> ( int )Context.toNumber( ScriptableObject.getProperty( object, "length" ) ) );
  }

  /** The element as Integer, Double, Boolean, String, a V8Object/V8Array handle, or null. */
  public Object get( int index ) {
    return V8.run( cx -> getRuntime().toJava( ScriptableObject.getProperty( object, index ) ) );
  }

  /**
   * A non-string gives its text here, so 3 gives "3", whereas J2V8 throws V8ResultUndefined.
   */
  public String getString( int index ) {
    Object value = get( index );
    return value == null ? null : value.toString();
  }

  /**
   * A non-boolean gives false here, whereas J2V8 throws V8ResultUndefined.
   */
  public boolean getBoolean( int index ) {
    return Boolean.TRUE.equals( get( index ) );
  }

  public V8Object getObject( int index ) {
    return ( V8Object )get( index );
  }

  public V8Array getArray( int index ) {
    return ( V8Array )get( index );
  }
}
