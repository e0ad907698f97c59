/*
 * Reads the system task views from the conf.analytics settings and turns each entry into a process
 * report.
 */
package com.torneno.process.analytics2.config;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.process.analytics2.ProcessReport;

import java.util.Collections;
import java.util.List;

/**
 * Process analytics settings (prefix conf.analytics): the system task views, listed as id:name.
 */
public class AnalyticsConfig extends AbstractConfiguration {
  public AnalyticsConfig() {
    super("conf.analytics");
  }

  public ProcessReport[] getSystemTaskViewsReports(ServiceContext sc) {
    // A missing setting gives an empty list, so the result is then an empty array.
    List<String> views = getList("system-task-views", Collections.<String>emptyList());
    ProcessReport[] reports = new ProcessReport[views.size()];
    for (int i = 0; i < reports.length; i++) {
      // Array order follows the list order, one report per entry.
      reports[i] = ProcessReport.valueOf(views.get(i));
    }
    return reports;
  }
}
