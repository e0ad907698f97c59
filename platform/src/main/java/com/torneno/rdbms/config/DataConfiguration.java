/*
 * Reads the data source validation query timeout, in seconds, from the conf.data settings.
 */
package com.torneno.rdbms.config;

import com.torneno.common.config.AbstractConfiguration;

/**
 * Data source settings (prefix conf.data).
 */
public class DataConfiguration extends AbstractConfiguration {
  public DataConfiguration() {
    super("conf.data");
  }

  public int getValidationQueryTimeoutSec() {
    // Five seconds when unset.
    return getConfiguration().getInt("validation-query-timeout-sec", 5);
  }
}
