package com.torneno.suiteapi.common;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.portal.GlobalizationService;

import java.util.Locale;

/**
 * Gives the platform's services for a service context.
 */
public final class ServiceLocator {
  private ServiceLocator() {
  }

  public static ServiceContext getAdministratorServiceContext() {
    return new ServiceContext("Administrator", Locale.US);
  }

  public static GlobalizationService getGlobalizationService(ServiceContext sc) {
    return new GlobalizationService();
  }
}
