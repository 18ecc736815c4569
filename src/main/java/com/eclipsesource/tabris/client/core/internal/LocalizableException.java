/*
 * An unchecked exception that carries only a message key and no cause.
 */
package com.eclipsesource.tabris.client.core.internal;

/**
 * An error whose message is the key of a text to show in the user's language, e.g.
 * "sessionTimeout".
 */
public class LocalizableException extends RuntimeException {

  public LocalizableException( String messageKey ) {
    super( messageKey );
  }

}
