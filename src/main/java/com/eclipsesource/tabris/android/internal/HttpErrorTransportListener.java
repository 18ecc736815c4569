/*
 * A transport listener that reacts only to failed requests; every other callback keeps the
 * adapter's behaviour.
 */
package com.eclipsesource.tabris.android.internal;

import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.client.core.transport.ITransportRequest;
import com.eclipsesource.tabris.client.core.transport.ITransportResult;
import com.eclipsesource.tabris.client.core.transport.TransportListenerAdapter;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

/**
 * Shows the error of a failed request, unless it is silent, with the request as the one to retry.
 */
public class HttpErrorTransportListener extends TransportListenerAdapter {

  private final IAndroidWidgetToolkit toolkit;

  public HttpErrorTransportListener( IAndroidWidgetToolkit toolkit ) {
    // A null toolkit is rejected here by ParamCheck.notNull, so requestFailed needs no check of
    // its own.
    this.toolkit = ParamCheck.notNull( toolkit, IAndroidWidgetToolkit.class );
  }

  @Override
  public void requestFailed( ITransportRequest request, ITransportResult result ) {
    // Silent requests fail without any message; for all others the exception and the failed
    // request go to the toolkit together.
    if( !request.isSilentRequest() ) {
      toolkit.showError( result.getException(), request );
    }
  }

}
