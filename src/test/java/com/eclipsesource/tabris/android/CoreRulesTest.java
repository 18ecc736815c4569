/*
 * Tests core rules through the real activity. They cover how the dispatcher converts created
 * properties and call arguments, how the bridge reports failed operations as console warnings, and
 * how the object and listener registries filter lookups by type.
 */
package com.eclipsesource.tabris.android;

import static com.eclipsesource.tabris.android.AppTestSupport.start;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;
import com.eclipsesource.tabris.client.core.ListenerRegistry;
import com.eclipsesource.tabris.client.core.ObjectRegistry;
import com.eclipsesource.tabris.client.core.model.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith( RobolectricTestRunner.class )
public class CoreRulesTest {

  @Test
  public void dispatcherHandsOnMapsAsPropertiesAndOtherValuesAsEmptyProperties() {
    // Puts the operator into the app meta-data before the activity is built.
    ExternalOperator.declare();
    TestActivity activity = start( "function main() {\n"
      + "  bridge.create('e', 'test.External', {n: {l: [1, {k: 'v'}]}});\n"
      + "  console.log(bridge.call('e', 'run', [1]));\n"
      + "}" );
    // The nested map arrives as Properties, and so does the map inside its list.
    Properties nested = ( Properties )activity.getObject( "e", Map.class ).get( "n" );

    assertEquals( "v", ( ( Properties )nested.getList( "l", Object.class ).get( 1 ) ).getString( "k" ) );
    // The call's argument [1] is not a map, so the operator receives empty Properties and returns
    // "run" followed by "{}".
    assertEquals( asList( "LOG run{}" ), activity.log );
  }

  @Test
  public void bridgeTurnsFailuresIntoWarnings() {
    TestActivity activity = start( "function main() {\n"
      + "  bridge.create('f', 'Foo', {}); bridge.set('f'); bridge.get('f', 'x'); bridge.destroy();\n"
      + "}" );

    // Each failing bridge call logs one warning and the script goes on. The four failures are an
    // unknown type, a set without properties, a get on an unknown id and a destroy without an id.
    assertEquals( asList( "WARNING Could not create object \"Foo\" (reason: Could not find IOperationDelegate for null)",
                          "WARNING Could not set properties (reason: The properties must not be null)",
                          "WARNING Could not get property \"x\" (reason: Could not find IOperationDelegate for null)",
                          "WARNING Could not destroy id (reason: The id must not be null)" ),
                  activity.log );
  }

  @Test
  public void registriesFindObjectsAndListenersOfTheAskedType() {
    TestActivity activity = start( "function main() {}" );
    ObjectRegistry objects = activity.getWidgetToolkit().getObjectRegistry();
    ListenerRegistry listeners = activity.getWidgetToolkit().getListenerRegistry();
    Object object = new Object();
    objects.register( "o", object, "t" );
    listeners.registerListener( "o", "listener" );

    assertSame( object, objects.getObject( "o", Object.class ) );
    // Asking for the wrong type gives null rather than throwing.
    assertNull( objects.getObject( "o", String.class ) );
    assertEquals( "o", objects.getRemoteObjectForObject( object ).getId() );
    assertNull( listeners.findListener( "o", Integer.class ) );
    // unregisterListener returns the listener it removed, after which a lookup of that type finds
    // nothing.
    assertEquals( "listener", listeners.unregisterListener( "o", String.class ) );
    assertNull( listeners.findListener( "o", String.class ) );
    objects.unregister( "o" );
    // After unregister, the reverse lookup from the object to its RemoteObject gives null.
    assertNull( objects.getRemoteObjectForObject( object ) );
  }

}
