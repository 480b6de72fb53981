/*
 * Logs the URL of each outgoing HTTP request through the owner's LogHelper before it is sent, but
 * only when a logger exists and is loggable.
 */
package com.dradenix.mjweathe;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class RequestUrlInterceptor implements HttpRequestInterceptor
{
  private ClientHost owner;
  
  RequestUrlInterceptor(ClientHost owner)
  {
    this.owner = owner;
  }
  
  public final void process(HttpRequest request, HttpContext context)
  {
    LogHelper logger = owner.logger;
    if (logger != null)
    {
      if (LogHelper.isLoggable(logger))
        if ((request instanceof HttpUriRequest))
        {
          String url = ClientHost.requestUrl((HttpUriRequest) request);
          LogHelper.println(logger, url);
        }
    }
  }
}
