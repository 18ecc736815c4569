// Stand-in for the V8 engine binding (com.eclipsesource.v8), running on Mozilla Rhino.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between JavaScript and Java values: objects are Map&lt;String, Object&gt;, arrays
 * List&lt;Object&gt;, numbers Integer (integral, in int range) or Double, undefined and null null.
 */
public class V8ObjectUtils {

  public static Object getValue( V8Array array, int index ) {
    return toJava( array.get( index ) );
  }

  public static Map<String, Object> toMap( V8Object object ) {
    Map<String, Object> result = new HashMap<>();
    for( String key : object.getKeys() ) {
      result.put( key, toJava( object.get( key ) ) );
    }
    return result;
  }

  /** Maps, lists and arrays become V8Object/V8Array handles; other values stay as they are. */
  public static Object getV8Result( V8 v8, Object value ) {
    Object result = value;
    if( value instanceof Map ) {
      V8Object object = new V8Object( v8 );
      for( Map.Entry<?, ?> entry : ( ( Map<?, ?> )value ).entrySet() ) {
        object.add( String.valueOf( entry.getKey() ), getV8Result( v8, entry.getValue() ) );
      }
      result = object;
    } else if( value instanceof List ) {
      V8Array array = new V8Array( v8 );
      for( Object element : ( List<?> )value ) {
        array.push( getV8Result( v8, element ) );
      }
      result = array;
    } else if( value != null && value.getClass().isArray() ) {
      V8Array array = new V8Array( v8 );
      for( int i = 0; i < Array.getLength( value ); i++ ) {
        array.push( getV8Result( v8, Array.get( value, i ) ) );
      }
      result = array;
    }
    return result;
  }

  public static void pushValue( V8 v8, V8Array array, Object value ) {
    array.push( getV8Result( v8, value ) );
  }

  /**
   * Copies the elements into buffer (int[], double[], boolean[] or String[] for the given type),
   * or into a new array when buffer is too short, and returns the array used.
   */
  public static Object getTypedArray( V8Array array, int type, Object buffer ) {
    int length = array.length();
    Object result = buffer;
    if( Array.getLength( buffer ) < length ) {
      result = Array.newInstance( buffer.getClass().getComponentType(), length );
    }
    for( int i = 0; i < length; i++ ) {
      Object value = array.get( i );
      if( type == V8Value.INTEGER ) {
        // An element such as 1.5 is cut to 1 here and a null element throws NullPointerException,
        // whereas J2V8 throws V8ResultUndefined for an element of the wrong type.
        Array.setInt( result, i, ( ( Number )value ).intValue() );
      } else if( type == V8Value.DOUBLE ) {
        Array.setDouble( result, i, ( ( Number )value ).doubleValue() );
      } else {
        // Any type code other than INTEGER and DOUBLE copies elements unchanged here, whereas J2V8
        // throws for codes other than its four supported types.
        Array.set( result, i, value );
      }
    }
    return result;
  }

  private static Object toJava( Object value ) {
    Object result = value;
    if( value instanceof V8Array ) {
      V8Array array = ( V8Array )value;
      List<Object> list = new ArrayList<>();
      for( int i = 0; i < array.length(); i++ ) {
        list.add( toJava( array.get( i ) ) );
      }
      result = list;
    } else if( value instanceof V8Object ) {
      result = toMap( ( V8Object )value );
    }
    return result;
  }

  private V8ObjectUtils() {
  }
}
