/*
 * Hands out platform services for a service context; each call builds a new service object, and
 * nothing is cached.
 */
package com.torneno.suiteapi.common;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UsersFileUserProfileService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.process.analytics2.FileProcessAnalyticsService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;

import java.util.Locale;

/**
 * Gives the platform's services for a service context.
 */
public final class ServiceLocator {
  private ServiceLocator() {
  }

  public static ServiceContext getAdministratorServiceContext() {
    // A new context for the user named Administrator with the US locale, on every call.
    return new ServiceContext("Administrator", Locale.US);
  }

  public static GlobalizationService getGlobalizationService(ServiceContext sc) {
    return new GlobalizationService();
  }

  public static UserProfileService getUserProfileService(ServiceContext sc) {
    return new UsersFileUserProfileService();
  }

  public static ProcessAnalyticsService getProcessAnalyticsService2(ServiceContext sc) {
    // The process analytics service is the one that receives the context.
    return new FileProcessAnalyticsService(sc);
  }
}
