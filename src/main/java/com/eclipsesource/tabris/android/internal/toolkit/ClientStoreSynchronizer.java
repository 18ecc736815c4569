/*
 * Reads every pair saved in the private preferences named by ClientStoreOperator and sends them
 * all to the server in one set operation on the client store type. The message is flushed at once
 * and only when there is something to send.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.content.Context;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.operator.ClientStoreOperator;
import com.eclipsesource.tabris.client.core.IMessageSender;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.SetOperation;

import java.util.Map;

/**
 * Hands the pairs of the client store to the server at an HTTP start, as properties of
 * "tabris.ClientStore".
 */
public class ClientStoreSynchronizer {

  private final TabrisActivity activity;

  public ClientStoreSynchronizer( TabrisActivity activity ) {
    this.activity = activity;
  }

  public void synchronize() {
    Map<String, ?> pairs = activity.getSharedPreferences( ClientStoreOperator.PREFERENCES_NAME,
                                                          Context.MODE_PRIVATE ).getAll();
    // An empty store produces no message at all, not an empty set operation.
    if( !pairs.isEmpty() ) {
      Properties properties = new Properties();
      // Unchecked cast; each value keeps the type it was stored with, such as String or Boolean.
      properties.add( ( Map<String, Object> )pairs );
      IMessageSender sender = activity.getMessageSender();
      sender.appendOperation( new SetOperation( ClientStoreOperator.TYPE, properties ) );
      // Sends right away instead of waiting for the next batch of outgoing operations.
      sender.send();
    }
  }

}
