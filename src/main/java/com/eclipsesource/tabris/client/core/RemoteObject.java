/*
 * Stands for one id and owns the set of events the remote side listens to. set only appends a
 * SetOperation to the client's message sender. notify and call append their operation and then
 * send at once, and notify does so only for listened events. The sender is fetched from the client
 * on every use rather than stored.
 */
package com.eclipsesource.tabris.client.core;

import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.operation.NotifyOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The remote side of one registered object: the events it listens to, and the operations that
 * report native changes to it through the client's message sender.
 */
public class RemoteObject {

  private final String id;
  private final TabrisClient client;
  /**
   * Filled by addListen; being a set, adding an event twice and then removing it once stops
   * listening.
   */
  private final Set<String> listens = new HashSet<String>();

  public RemoteObject( String id, TabrisClient client ) {
    this.id = ParamCheck.notNull( id, "id" );
    this.client = ParamCheck.notNull( client, TabrisClient.class );
  }

  public String getId() {
    return id;
  }

  public IMessageSender getMessageSender() {
    return client.getMessageSender();
  }

  public void addListen( String event ) {
    listens.add( event );
  }

  public void removeListen( String event ) {
    listens.remove( event );
  }

  public boolean isListeningToEvent( String event ) {
    return listens.contains( event );
  }

  /**
   * Queues the property change; it goes out with the next send.
   */
  public void set( String key, Object value ) {
    Properties properties = new Properties();
    properties.add( key, value );
    // Each call makes its own SetOperation with one property, so setting two keys queues two
    // operations.
    getMessageSender().appendOperation( new SetOperation( id, properties ) );
  }

  public boolean notify( String event ) {
    // Sends with empty properties, still wrapped in Properties by the main overload.
    return notify( event, new HashMap<String, Object>() );
  }

  public boolean notify( String event, String key, Object value ) {
    Map<String, Object> properties = new HashMap<String, Object>();
    properties.put( key, value );
    return notify( event, properties );
  }

  /**
   * Sends the event only when the remote side listens to it, and returns the sender's answer;
   * otherwise nothing is sent and the result is false.
   */
  public boolean notify( String event, Map<String, Object> properties ) {
    boolean result = false;
    if( isListeningToEvent( event ) ) {
      Properties eventProperties = new Properties();
      eventProperties.add( properties );
      IMessageSender sender = getMessageSender();
      sender.appendOperation( new NotifyOperation( id, event, eventProperties ) );
      // Sends right away, so any set operations queued earlier go out in the same message ahead of
      // the event.
      result = sender.send();
    }
    return result;
  }

  public void call( String method ) {
    IMessageSender sender = getMessageSender();
    sender.appendOperation( new CallOperation( id, method, new Properties() ) );
    // The call is sent whether or not anything listens, unlike notify, and the send result is
    // ignored.
    sender.send();
  }

}
