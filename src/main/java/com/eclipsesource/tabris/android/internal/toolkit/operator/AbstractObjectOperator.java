/*
 * Gives operators whose objects are plain values keyed by target id a fixed order of registry
 * steps. Subclasses supply createObject, applyProperties and destroyObject, and create, set and
 * destroy call them around the object registry. findObject looks objects up by id and the type
 * passed to the constructor.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Base of the operators that keep one object of type T per target: create registers the object
 * that createObject makes and applies the properties to it, set applies them again, and destroy
 * unregisters the object before destroyObject ends its work (so notifications it causes there no
 * longer go out).
 */
public abstract class AbstractObjectOperator<T> extends AbstractAndroidOperator {

  /**
   * Used both for the default cast in createObject and for typed lookups in findObject.
   */
  private final Class<T> objectType;

  public AbstractObjectOperator( TabrisActivity activity, Class<T> objectType ) {
    super( activity );
    this.objectType = objectType;
  }

  /**
   * Makes the object to register for the target: by default the created properties themselves,
   * for operators whose objects are their Properties.
   */
  protected T createObject( String target, Properties properties ) {
    // Throws ClassCastException unless T is a supertype of Properties, so operators with any other
    // T must override this, as AnimationOperator does.
    return objectType.cast( properties );
  }

  /**
   * Applies created or set properties to the object; they are ignored by default.
   */
  protected void applyProperties( T object, Properties properties ) {
  }

  /**
   * Called with the object once it is unregistered; does nothing by default.
   */
  protected void destroyObject( T object ) {
  }

  protected T findObject( String target ) {
    return findObjectById( target, objectType );
  }

  @Override
  public void create( String target, String type, Properties properties ) {
    T object = createObject( target, properties );
    // Registered before the properties are applied, so code that applies them can already find the
    // object by its id.
    getObjectRegistry().register( target, object, type );
    applyProperties( object, properties );
  }

  @Override
  public void set( String target, Properties properties ) {
    // set never creates an object; every later property batch goes to the object made at create.
    applyProperties( findObject( target ), properties );
  }

  @Override
  public void destroy( String target ) {
    // Looked up before unregistering, since the lookup by id fails once the entry is gone.
    T object = findObject( target );
    getObjectRegistry().unregister( target );
    destroyObject( object );
  }

}
