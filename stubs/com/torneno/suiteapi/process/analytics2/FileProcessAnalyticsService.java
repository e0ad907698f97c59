/*
 * Stand-in for the platform's process analytics (the process engine is not rebuilt): each user's
 * own task views are read from the data file task-views.properties on the class path
 * (user=id:name,id:name).
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.services.ServiceContext;
import com.torneno.services.exceptions.ServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FileProcessAnalyticsService implements ProcessAnalyticsService {
  private final ServiceContext sc;

  public FileProcessAnalyticsService(ServiceContext sc) {
    this.sc = sc;
  }

  @Override
  public ProcessReport[] getMyTaskViews() throws ServiceException {
    if (sc.getName() == null) {
      throw new ServiceException("No user is signed in");
    }
    Properties views = new Properties();
    try (InputStream in = getClass().getClassLoader().getResourceAsStream("task-views.properties")) {
      views.load(in);
    } catch (IOException | NullPointerException e) {
      throw new ServiceException("Cannot read task-views.properties: " + e);
    }
    String mine = views.getProperty(sc.getName(), "").trim();
    String[] entries = mine.isEmpty() ? new String[0] : mine.split(",");
    ProcessReport[] reports = new ProcessReport[entries.length];
    for (int i = 0; i < entries.length; i++) {
      reports[i] = ProcessReport.valueOf(entries[i]);
    }
    return reports;
  }
}
