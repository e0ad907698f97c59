package com.torneno.suiteapi.process.analytics2;

import com.torneno.services.exceptions.ServiceException;

/**
 * Process analytics for the user of the service context.
 */
public interface ProcessAnalyticsService {
  /** The task views the user made. */
  ProcessReport[] getMyTaskViews() throws ServiceException;
}
