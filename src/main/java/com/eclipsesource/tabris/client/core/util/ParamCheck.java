/*
 * Static guards that return the checked value, so a caller can check and assign in one expression.
 */
package com.eclipsesource.tabris.client.core.util;

/**
 * Argument and state checks that throw with a message naming what was wrong.
 */
public class ParamCheck {

  /**
   * The message uses the simple class name; for example, Operation gives "The Operation must not
   * be null".
   */
  public static <T> T notNull( T value, Class<?> type ) {
    return notNull( value, type.getSimpleName() );
  }

  public static <T> T notNull( T value, String name ) {
    if( value == null ) {
      throw new IllegalArgumentException( "The " + name + " must not be null" );
    }
    return value;
  }

  /**
   * Null fails with the not-null message before emptiness is checked. A string of only spaces is
   * not empty and passes.
   */
  public static String notNullOrEmpty( String value, String name ) {
    notNull( value, name );
    if( value.isEmpty() ) {
      throw new IllegalArgumentException( "The " + name + " must not be empty" );
    }
    return value;
  }

  /**
   * Throws IllegalStateException rather than IllegalArgumentException, for checks on an object's
   * state instead of on an argument.
   */
  public static void ensureState( boolean state, String message ) {
    if( !state ) {
      throw new IllegalStateException( message );
    }
  }

  private ParamCheck() {
  }

}
