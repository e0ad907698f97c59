package com.torneno.services;

import javax.servlet.http.HttpServletRequest;

/**
 * The service context of the user a request is signed in as.
 */
public final class WebServiceContextFactory {
  private WebServiceContextFactory() {
  }

  public static ServiceContext getServiceContext(HttpServletRequest request) {
    return new ServiceContext(request.getRemoteUser(), request.getLocale());
  }
}
