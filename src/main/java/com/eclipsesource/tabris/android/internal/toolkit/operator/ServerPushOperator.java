/*
 * Runs the long-polling loop for server push. set() passes the "active" flag to setActive.
 * setActive starts a poll thread only when none is running. The thread asks keepPolling before
 * every GET. Both methods hold the operator's monitor, so the decision to start a thread and a
 * thread's decision to stop cannot interleave. At most one poll thread runs at a time.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.ProtocolConstants;
import com.eclipsesource.tabris.client.core.http.HttpTabrisRunner;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.transport.GetRequest;
import com.eclipsesource.tabris.client.core.transport.ITransportResult;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

/**
 * Operator for "rwt.client.ServerPush" (HTTP start only). While "active" is true, a thread of its
 * own long polls the server's push handler through the runner with silent GETs; each answer makes
 * the sender send, so the server can deliver its changes. A failed poll, the finishing activity or
 * "active" false end the polling. The server sets "active" without a create, so the operator
 * registers itself under its type.
 */
public class ServerPushOperator extends AbstractAndroidOperator {

  public static final String TYPE = "rwt.client.ServerPush";
  /**
   * Appended to the transport's endpoint to address the push service handler.
   */
  static final String PUSH_QUERY = "?servicehandler=org.eclipse.rap.serverpush";

  private final HttpTabrisRunner runner;
  /**
   * active is the state the server asked for; polling records whether a poll thread is running.
   * Both are read and written only inside synchronized methods.
   */
  private boolean active;
  private boolean polling;

  public ServerPushOperator( TabrisActivity activity, HttpTabrisRunner runner ) {
    super( activity );
    this.runner = ParamCheck.notNull( runner, HttpTabrisRunner.class );
    getObjectRegistry().register( TYPE, this, TYPE );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void set( String target, Properties properties ) {
    // A set without "active" leaves the polling state unchanged.
    if( properties.hasProperty( ProtocolConstants.PROP_ACTIVE ) ) {
      setActive( properties.getBooleanSafe( ProtocolConstants.PROP_ACTIVE ) );
    }
  }

  private synchronized void setActive( boolean active ) {
    this.active = active;
    // A poll thread that still runs sees the new value after its current GET.
    if( active && !polling ) {
      // polling is set before the thread starts, so a second setActive(true) during the first GET
      // starts no second thread.
      polling = true;
      new Thread( new PollRunnable(), "ServerPush" ).start();
    }
  }

  private synchronized boolean keepPolling() {
    // Clearing polling here as the loop ends means a later setActive(true) starts a new thread
    // rather than relying on the one that is exiting.
    polling = active && !getActivity().isFinishing();
    return polling;
  }

  private class PollRunnable implements Runnable {

    @Override
    public void run() {
      while( keepPolling() ) {
        // The URL is rebuilt on every pass from the transport's current endpoint.
        GetRequest request = new GetRequest( runner.getTransport().getEndPoint().toExternalForm() + PUSH_QUERY );
        request.setSilentRequest( true );
        ITransportResult result = runner.processGetRequest( request );
        if( result.hasException() ) {
          // A failed poll switches active off, so the next keepPolling returns false and the
          // thread ends.
          setActive( false );
        } else {
          // A successful answer sends the pending messages, so the server's changes reach the
          // client.
          getActivity().getMessageSender().send();
        }
      }
    }
  }

}
