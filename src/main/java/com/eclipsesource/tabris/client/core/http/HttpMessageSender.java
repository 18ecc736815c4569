/*
 * Collects headers and operations from the client and posts them to the server as one request
 * message, built by the parser and sent through the transport. Calls to send() within the delay
 * window are merged into one timer task, which hands the post to a single-thread pool, while
 * sendSync() posts on the calling thread. The shared head, operation queue, pending request and
 * pool are guarded by one lock object. The send-pending flag is cleared by the timer thread
 * outside that lock. Headers read from server responses update the request counter and the
 * transport's session id.
 */
package com.eclipsesource.tabris.client.core.http;

import com.eclipsesource.tabris.client.core.IMessageSender;
import com.eclipsesource.tabris.client.core.internal.OperationQueue;
import com.eclipsesource.tabris.client.core.model.Head;
import com.eclipsesource.tabris.client.core.operation.Operation;
import com.eclipsesource.tabris.client.core.parser.IProtocolParser;
import com.eclipsesource.tabris.client.core.transport.ITransport;
import com.eclipsesource.tabris.client.core.transport.PostRequest;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class HttpMessageSender implements IMessageSender {

  /**
   * Default delay in milliseconds between a send() call and the post it triggers.
   */
  private static final int SEND_DELAY = 60;
  private final ITransport transport;
  private final IProtocolParser parser;
  private final int sendDelay;
  private final OperationQueue operationQueue;
  private final Head currentHead;
  private final Object lock;
  private ThreadPoolExecutor requestThreadPool;
  /**
   * Volatile because the timer thread clears it in SendTask without taking the lock, while other
   * threads read it.
   */
  private volatile boolean sendTimerRunning;
  private Timer sendTimer;
  private RequestCounter requestCounter;
  private PostRequest currentRequest;

  public HttpMessageSender( ITransport transport, IProtocolParser parser ) {
    this( transport, parser, SEND_DELAY );
  }

  HttpMessageSender( ITransport transport, IProtocolParser parser, int sendDelay ) {
    this.transport = ParamCheck.notNull( transport, ITransport.class );
    this.parser = ParamCheck.notNull( parser, IProtocolParser.class );
    this.sendDelay = sendDelay;
    operationQueue = new OperationQueue( this );
    currentHead = new Head();
    lock = new Object();
    // A single worker thread makes queued posts and gets run one at a time, in the order they were
    // submitted.
    requestThreadPool = ( ThreadPoolExecutor )Executors.newFixedThreadPool( 1 );
    sendTimer = new Timer();
    requestCounter = new RequestCounter();
  }

  @Override
  public void appendHeader( String name, Object value ) {
    ParamCheck.notNullOrEmpty( name, "name" );
    synchronized( lock ) {
      currentHead.add( name, value );
    }
  }

  public void processHead( Head head ) {
    synchronized( lock ) {
      if( head.hasHeader( "requestCounter" ) ) {
        // The server's counter replaces the local one, so the next request built by createRequest
        // carries the value the server sent back.
        requestCounter.set( head.getInteger( "requestCounter" ) );
      }
      handleURL( head );
    }
  }

  private void handleURL( Head head ) {
    if( head.hasHeader( "url" ) ) {
      String url = head.getString( "url" );
      // Only a head carrying a "url" header changes the session id; the extracted value is passed
      // to the transport as is.
      transport.setSessionId( new SessionIDExtractor().extract( url ) );
    }
  }

  @Override
  public void appendOperation( Operation operation ) {
    ParamCheck.notNull( operation, Operation.class );
    synchronized( lock ) {
      operationQueue.add( operation );
    }
  }

  @Override
  public boolean send() {
    synchronized( lock ) {
      // Merges bursts of sends: with the default delay, a send() at 0 ms schedules a task, a
      // send() at 30 ms sees the flag set and does nothing, and the task at 60 ms posts everything
      // queued so far. After shutdown the timer is null, so nothing is scheduled.
      if( isSendTimerIdle() ) {
        sendTimerRunning = true;
        scheduleTask( new SendTask() );
      }
    }
    // Returns false in every case, since the post happens later on another thread.
    return false;
  }

  void scheduleTask( TimerTask task ) {
    sendTimer.schedule( task, sendDelay );
  }

  @Override
  public void sendSync() {
    synchronized( lock ) {
      if( isSendTimerIdle() ) {
        // Runs the post on the caller's thread while holding the lock, so no other header or
        // operation can be added until it finishes.
        executePostRequestSync();
        sendTimerRunning = false;
      } else {
        // A delayed send is still pending, so this waits, without holding the lock, for its task
        // to clear the flag before sending synchronously.
        waitForExistingTimersToFinish();
        executePostRequestSync();
      }
    }
  }

  private boolean isSendTimerIdle() {
    return !sendTimerRunning && sendTimer != null;
  }

  void waitForExistingTimersToFinish() {
    // Also stops looping once shutdown has cleared the timer, so a caller does not wait forever
    // for a cancelled task.
    while( sendTimerRunning && sendTimer != null ) {
      try {
        lock.wait( 10 );
      } catch( InterruptedException e ) {
        // Clears the interrupt status and keeps polling every 10 ms until the flag drops.
        Thread.interrupted();
      }
    }
  }

  void executePostRequestSync() {
    synchronized( lock ) {
      new PostRequestRunnable( this, transport, parser ).run();
    }
  }

  void executePostRequestAsync() {
    executeAsync( new PostRequestRunnable( this, transport, parser ) );
  }

  public void executeAsync( Runnable executable ) {
    synchronized( lock ) {
      if( requestThreadPool != null ) {
        // Once shutdownTransport has cleared the pool, runnables handed in here are dropped
        // without running.
        requestThreadPool.execute( executable );
      }
    }
  }

  void cancelPendingRequestJobs() {
    synchronized( lock ) {
      if( requestThreadPool != null ) {
        // Only jobs still waiting in the queue are removed; a job the worker thread has already
        // started keeps running.
        BlockingQueue<Runnable> queue = requestThreadPool.getQueue();
        for( Runnable runnable : queue ) {
          requestThreadPool.remove( runnable );
        }
      }
    }
  }

  boolean hasPendingOperations() {
    return operationQueue.hasPendingOperations();
  }

  PostRequest getPendingRequest() {
    synchronized( lock ) {
      // The request is built once and reused by every caller until requestCompleted clears it, so
      // a retry sends the same content.
      if( currentRequest == null ) {
        createRequest();
      }
      return currentRequest;
    }
  }

  private void createRequest() {
    // Headers are cleared right after the message is built, so each header, including this
    // counter, goes out with one request only.
    currentHead.add( "requestCounter", requestCounter.get() );
    currentRequest = new PostRequest();
    String message = parser.createMessage( currentHead.getAll(), operationQueue.fetchNextOperations() );
    currentRequest.setContent( message );
    currentHead.clear();
  }

  void requestCompleted() {
    synchronized( lock ) {
      currentRequest = null;
    }
  }

  @Override
  public void shutdown() {
    if( !isShutdown() ) {
      // Cancelling and nulling the timer makes isSendTimerIdle false from now on, so later send()
      // calls schedule nothing.
      sendTimer.cancel();
      sendTimer.purge();
      sendTimer = null;
      if( requestThreadPool != null ) {
        // The "shutdown" header is posted through the pool before the pool is shut down;
        // ThreadPoolExecutor.shutdown still runs tasks already submitted.
        appendHeader( "shutdown", Boolean.TRUE );
        executePostRequestAsync();
      }
      shutdownTransport();
    }
  }

  @Override
  public void evaluateScript( final String script ) {
  }

  public void shutdownTransport() {
    synchronized( lock ) {
      if( requestThreadPool != null ) {
        requestThreadPool.shutdown();
        requestThreadPool = null;
      }
    }
  }

  public boolean isShutdown() {
    return requestThreadPool == null;
  }

  private class SendTask extends TimerTask {

    @Override
    public void run() {
      // Runs on the timer thread after the delay; the flag is cleared only after the post has been
      // queued, so a send() in between is merged into this one.
      executePostRequestAsync();
      sendTimerRunning = false;
    }
  }


  /**
   * The setters below replace the pool, timer and counter that the constructor creates.
   */
  void setRequestThreadPool( ThreadPoolExecutor requestThreadPool ) {
    this.requestThreadPool = requestThreadPool;
  }

  void setSendTimer( Timer sendTimer ) {
    this.sendTimer = sendTimer;
  }

  void setRequestCounter( RequestCounter requestCounter ) {
    this.requestCounter = requestCounter;
  }

}
