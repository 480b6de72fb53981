package com.dradenix.mjweathe;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class RequestUrlInterceptor implements HttpRequestInterceptor
{
  private ClientHost owner;
  
  RequestUrlInterceptor(ClientHost paramClientHost)
  {
    this.owner = paramClientHost;
  }
  
  public final void process(HttpRequest paramHttpRequest, HttpContext paramHttpContext)
  {
    LogHelper localLogHelper = owner.logger;
    if (localLogHelper != null)
    {
      boolean bool = LogHelper.isLoggable(localLogHelper);
      if (bool)
        if ((paramHttpRequest instanceof HttpUriRequest))
        {
          String str = ClientHost.requestUrl((HttpUriRequest) paramHttpRequest);
          LogHelper.println(localLogHelper, str);
        }
    }
  }
}
