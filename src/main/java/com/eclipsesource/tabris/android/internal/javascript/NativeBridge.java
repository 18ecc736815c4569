/*
 * Receives object operations (create, get, set, call, listen, destroy) and resource loads, and
 * carries them out on the native side. Each operation checks its required arguments and hands them
 * to an OperationDispatcher that works on the activity's widget toolkit registries. Every
 * Throwable, including a failed null check, is caught and turned into a warning on the Console, so
 * callers never see an exception; get and call then return null. Loaded sources are also reported
 * to debug support when one is present.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.debug.IDebugSupport;
import com.eclipsesource.tabris.android.internal.IOperationDelegate;
import com.eclipsesource.tabris.android.internal.OperationBeanOperationDelegate;
import com.eclipsesource.tabris.android.internal.OperationDispatcher;
import com.eclipsesource.tabris.android.internal.TabrisOperationDelegate;
import com.eclipsesource.tabris.client.core.ObjectRegistry;
import com.eclipsesource.tabris.client.core.OperatorRegistry;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.Arrays;
import java.util.List;

public class NativeBridge {

  private final Console console;
  private final JSResourceLoader resourceLoader;
  private final OperationDispatcher operationDispatcher;
  private final IDebugSupport debugSupport;

  public NativeBridge( TabrisActivity activity, Console console, JSResourceLoader resourceLoader ) {
    this( console, resourceLoader, createOperationDispatcher( activity ), activity.getDebugSupport() );
  }

  private static OperationDispatcher createOperationDispatcher( TabrisActivity activity ) {
    ObjectRegistry objectRegistry = activity.getWidgetToolkit().getObjectRegistry();
    OperatorRegistry operatorRegistry = activity.getWidgetToolkit().getOperatorRegistry();
    // Both delegates go to the dispatcher in this order, and the Tabris delegate shares the
    // dispatcher's object registry.
    List<IOperationDelegate<?>> delegates = Arrays.<IOperationDelegate<?>>asList( new OperationBeanOperationDelegate(),
                                                                            new TabrisOperationDelegate( objectRegistry ) );
    return new OperationDispatcher( operatorRegistry, objectRegistry, delegates );
  }

  public NativeBridge( Console console,
                       JSResourceLoader resourceLoader,
                       OperationDispatcher operationDispatcher,
                       IDebugSupport debugSupport )
  {
    this.console = ParamCheck.notNull( console, Console.class );
    this.resourceLoader = ParamCheck.notNull( resourceLoader, JSResourceLoader.class );
    this.operationDispatcher = ParamCheck.notNull( operationDispatcher,
                                                   OperationDispatcher.class );
    // Unlike the other arguments, debugSupport may be null; load() checks for it.
    this.debugSupport = debugSupport;
  }

  public void create( String id, final String type, final Object properties ) {
    try {
      ParamCheck.notNull( id, "id" );
      ParamCheck.notNull( type, "type" );
      ParamCheck.notNull( properties, "properties" );
      operationDispatcher.create( id, type, properties );
    } catch( Throwable throwable ) {
      console.warn( createWarning( "Could not create object", type, throwable ) );
    }
  }

  public Object get( String id, String property ) {
    Object objectValue = null;
    try {
      ParamCheck.notNull( id, "id" );
      ParamCheck.notNull( property, "property" );
      objectValue = operationDispatcher.get( id, property );
    } catch( Throwable throwable ) {
      console.warn( createWarning( "Could not get property", property, throwable ) );
    }
    return objectValue;
  }

  public String load( String path ) {
    String source = resourceLoader.load( path );
    // Debug support is told only about sources that were found, so a null result from the loader
    // is returned without notifying it.
    if( debugSupport != null && source != null ) {
      debugSupport.resourceLoaded( path, source );
    }
    return source;
  }

  public void set( String id, final Object properties ) {
    try {
      ParamCheck.notNull( id, "id" );
      ParamCheck.notNull( properties, "properties" );
      operationDispatcher.set( id, properties );
    } catch( Throwable throwable ) {
      // No subject is passed, so the warning names no object, only the message and any reason.
      console.warn( createWarning( "Could not set properties", null, throwable ) );
    }
  }

  public Object call( String id, String method, Object parameters ) {
    Object objectValue = null;
    try {
      ParamCheck.notNull( id, "id" );
      ParamCheck.notNull( method, "method" );
      ParamCheck.notNull( parameters, "properties" );
      objectValue = operationDispatcher.call( id, method, parameters );
    } catch( Throwable throwable ) {
      // The warning names the method, and null is returned as the result.
      console.warn( createWarning( "Could not call method", method, throwable ) );
    }
    return objectValue;
  }

  public void listen( String id, String eventType, boolean listen ) {
    try {
      ParamCheck.notNull( id, "id" );
      ParamCheck.notNull( eventType, "event" );
      operationDispatcher.listen( id, eventType, listen );
    } catch( Throwable throwable ) {
      console.warn( createWarning( "Could not listen to event", eventType, throwable ) );
    }
  }

  public void destroy( String id ) {
    try {
      ParamCheck.notNull( id, "id" );
      operationDispatcher.destroy( id );
    } catch( Throwable throwable ) {
      // Here the subject is the id itself, so a null id yields a warning with no subject.
      console.warn( createWarning( "Could not destroy id", id, throwable ) );
    }
  }

  /**
   * Builds text in the form message "subject" (reason: text). For example, ("Could not call
   * method", "open", a throwable with message "no such id") gives Could not call method "open"
   * (reason: no such id). A null or empty subject or throwable message leaves that part out.
   */
  private String createWarning( String message, String subject, Throwable throwable ) {
    StringBuilder result = new StringBuilder();
    result.append( message );
    appendSubject( subject, result );
    appendReason( throwable, result );
    return result.toString();
  }

  private void appendSubject( String subject, StringBuilder result ) {
    if( subject != null && !subject.isEmpty() ) {
      result.append( " \"" );
      result.append( subject );
      result.append( "\"" );
    }
  }

  private void appendReason( Throwable throwable, StringBuilder result ) {
    String message = throwable.getMessage();
    if( message != null && !message.isEmpty() ) {
      result.append( " (reason: " );
      result.append( message );
      result.append( ")" );
    }
  }
}
