/*
 * Wraps a string-keyed map of loosely typed values and hands them back as requested types,
 * checking each one at read time. A missing key or null value reads as null, or as an empty or
 * false default in the Safe variants, while a value of the wrong type raises an
 * IllegalStateException naming the key, expected class and actual class. Number getters convert
 * any Number, lists of numbers can be converted element by element, and fonts are built from a
 * four-element tuple. Lists, maps and nested Properties are returned as the stored objects after
 * their elements are checked.
 */
package com.eclipsesource.tabris.client.core.model;

import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Properties {

  private static final String PARAM_KEY = "key";
  private static final String NOT_INSTANCE_TEXT = "Property ''{0}'' is not an instance of {1} but of {2}";
  private static final String NOT_COLLECTION_INSTANCE_TEXT = "Collection element is not an instance of {0}";
  private final Map<String, Object> propertiesMap = new HashMap<String, Object>();

  public boolean hasProperty( String key ) {
    ParamCheck.notNull( key, PARAM_KEY );
    return propertiesMap.containsKey( key );
  }

  public void add( String key, Object value ) {
    ParamCheck.notNull( key, PARAM_KEY );
    propertiesMap.put( key, value );
  }

  public void add( Map<String, Object> properties ) {
    ParamCheck.notNull( properties, "properties" );
    propertiesMap.putAll( properties );
  }

  public Map<String, Object> getAll() {
    // A read-only view of the live map, so values added later through add are visible through it.
    return Collections.unmodifiableMap( propertiesMap );
  }

  public String getString( String key ) {
    String result;
    Object value = propertiesMap.get( key );
    // Any CharSequence is accepted and turned into a String with toString; any other non-null type
    // fails in getAs.
    if( value instanceof CharSequence ) {
      result = getAs( key, CharSequence.class ).toString();
    } else {
      result = getAs( key, String.class );
    }
    return result;
  }

  public String getStringChecked( String key ) {
    String result = getString( key );
    // A missing or null value is passed to ParamCheck.notNull, with the key used as the name.
    ParamCheck.notNull( result, key );
    return result;
  }

  public Integer getInteger( String key ) {
    Number number = getAs( key, Number.class );
    // Any Number is narrowed with intValue, so a stored 12.7 reads as 12.
    return number != null ? Integer.valueOf( number.intValue() ) : null;
  }

  public Integer getIntegerChecked( String key ) {
    Integer result = getInteger( key );
    ParamCheck.notNull( result, key );
    return result;
  }

  public Boolean getBoolean( String key ) {
    return getAs( key, Boolean.class );
  }

  public boolean getBooleanSafe( String key ) {
    Boolean value = getAs( key, Boolean.class );
    // Only a missing or null value falls back to false; a non-Boolean value still throws from
    // getAs.
    return value == null ? false : value.booleanValue();
  }

  public Float getFloat( String key ) {
    Number number = getAs( key, Number.class );
    return number != null ? Float.valueOf( number.floatValue() ) : null;
  }

  public Long getLong( String key ) {
    Number number = getAs( key, Number.class );
    return number != null ? Long.valueOf( number.longValue() ) : null;
  }

  public Font getFont( String key ) {
    // The value must be a list even before the tuple's elements are checked.
    List<Object> tuple = getList( key, Object.class );
    return tuple != null ? createFont( tuple ) : null;
  }

  private Font createFont( List<Object> fontTuple ) {
    try {
      Font font = new Font();
      // Expects a tuple of family list, size, bold, italic; for example [["serif"], 12.0, true,
      // false] gives size 12. A short tuple or an element of the wrong type causes an exception,
      // which is wrapped with the tuple's text.
      font.setFamily( ( List<String> )fontTuple.get( 0 ) );
      font.setSize( ( ( Number )fontTuple.get( 1 ) ).intValue() );
      font.setBold( ( Boolean )fontTuple.get( 2 ) );
      font.setItalic( ( Boolean )fontTuple.get( 3 ) );
      return font;
    } catch( Exception e ) {
      throw new IllegalStateException( "Could not create Font from " + fontTuple, e );
    }
  }

  public <T> List<T> getListSafe( String key, Class<T> elementsType ) {
    List<T> result = getList( key, elementsType );
    return result == null ? new ArrayList<T>() : result;
  }

  public <T> List<T> getList( String key, Class<T> elementsType ) {
    ParamCheck.notNull( key, PARAM_KEY );
    List<T> result = null;
    Object value = propertiesMap.get( key );
    if( value != null ) {
      if( !List.class.isInstance( value ) ) {
        String message = MessageFormat.format( NOT_INSTANCE_TEXT, key, List.class.getName(), value.getClass().getName() );
        throw new IllegalStateException( message );
      }
      if( containsOnlyElementsOfType( ( List<?> )value, elementsType ) ) {
        // When every non-null element already has the requested type, the stored list itself is
        // returned, not a copy.
        result = ( List<T> )value;
      } else {
        if( Number.class.isAssignableFrom( elementsType ) ) {
          // Mixed numbers are converted into a new list: [1.5, 2] read as Integer gives [1, 2],
          // but a null or non-Number element then throws.
          result = convertToNumberType( ( List<T> )value, elementsType );
        } else {
          throw createCollectionNotOfInstanceException( elementsType );
        }
      }
    }
    return result;
  }

  private <T> List<T> convertToNumberType( List<T> list, Class<T> elementsClass ) {
    List<Number> result = new ArrayList<Number>();
    for( T t : list ) {
      if( !( t instanceof Number ) ) {
        throw new IllegalStateException( "List entry is not of type Number." );
      }

      final Number n = ( Number )t;
      // Only these six wrapper classes are handled; each element is narrowed with the matching
      // Number method.
      if( elementsClass == Integer.class ) {
        result.add( n.intValue() );
      } else if( elementsClass == Float.class ) {
        result.add( n.floatValue() );
      } else if( elementsClass == Double.class ) {
        result.add( n.doubleValue() );
      } else if( elementsClass == Long.class ) {
        result.add( n.longValue() );
      } else if( elementsClass == Short.class ) {
        result.add( n.shortValue() );
      } else if( elementsClass == Byte.class ) {
        result.add( n.byteValue() );
      }
    }
    return ( List<T> )result;
  }

  private IllegalStateException createCollectionNotOfInstanceException( Class<?> clazz ) {
    String message = MessageFormat.format( NOT_COLLECTION_INSTANCE_TEXT, clazz.getSimpleName() );
    return new IllegalStateException( message );
  }

  public <T> Map<String,T> getMap( String key, Class<T> valueType ) {
    ParamCheck.notNull( key, PARAM_KEY );
    Map<String,T> result = null;
    Object value = propertiesMap.get( key );
    if( value != null ) {
      if( !Map.class.isInstance( value ) ) {
        String message = MessageFormat.format( NOT_INSTANCE_TEXT, key, Map.class.getName(), value.getClass().getName() );
        throw new IllegalStateException( message );
      }
      result = ( Map<String, T> )value;
      // Only the values are type-checked; the keys are taken to be strings by the cast.
      ensureElementsOfType( result.values(), valueType );
    }
    return result;
  }

  public <T> List<List<T>> getMatrix( String key, Class<T> clazz ) {
    ParamCheck.notNull( key, PARAM_KEY );
    List<List<T>> result = null;
    Object value = propertiesMap.get( key );
    if( value != null ) {
      if( !List.class.isInstance( value ) ) {
        String message = MessageFormat.format( NOT_INSTANCE_TEXT, key, List.class.getName(), value.getClass().getName() );
        throw new IllegalStateException( message );
      }
      result = ( List<List<T>> )value;
      // Each element of the outer list must be a list; every row is then checked against clazz,
      // and null rows and null cells pass.
      ensureElementsOfType( result, List.class );
      for( List<?> row : result ) {
        ensureElementsOfType( row, clazz );
      }
    }
    return result;
  }

  private boolean containsOnlyElementsOfType( Collection<?> collection, Class<?> elementsType ) {
    if( collection != null ) {
      for( Object element : collection ) {
        // Null elements are skipped, so a list holding only nulls counts as matching any type.
        if( element != null && !elementsType.isInstance( element ) ) {
          return false;
        }
      }
    }
    return true;
  }

  private void ensureElementsOfType( Collection<?> collection, Class<?> elementsType ) {
    if( !containsOnlyElementsOfType( collection, elementsType ) ) {
      String message = MessageFormat.format( NOT_COLLECTION_INSTANCE_TEXT, elementsType.getSimpleName() );
      throw new IllegalStateException( message );
    }
  }

  public Properties getProperties( String key ) {
    Object value = propertiesMap.get( key );
    return value instanceof Properties ? ( Properties )value : null;
  }

  public Properties getPropertiesSafe( String key ) {
    Object value = propertiesMap.get( key );
    // The empty Properties returned for a missing key is not stored in the map, so adding to it
    // does not change this object.
    return value instanceof Properties ? ( Properties )value : new Properties();
  }

  @Override
  public int hashCode() {
    return propertiesMap.hashCode();
  }

  @Override
  public boolean equals( Object obj ) {
    boolean result = false;
    if( obj == this ) {
      result = true;
    } else if( obj != null && obj.getClass() == Properties.class ) {
      Properties other = ( Properties )obj;
      result = propertiesMap.equals( other.propertiesMap );
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  private <T> T getAs( String key, Class<T> clazz ) {
    ParamCheck.notNull( key, PARAM_KEY );
    T result = null;
    Object value = propertiesMap.get( key );
    if( value != null ) {
      // A present value that is not an instance of clazz throws instead of being converted; for
      // example, a String requested as Number fails here.
      if( !clazz.isInstance( value ) ) {
        String message = MessageFormat.format( NOT_INSTANCE_TEXT, key, clazz.getName(), value.getClass().getName() );
        throw new IllegalStateException( message );
      }
      result = ( T )value;
    }
    return result;
  }

  @Override
  public String toString() {
    return "Properties [properties=" + propertiesMap + "]";
  }

}
