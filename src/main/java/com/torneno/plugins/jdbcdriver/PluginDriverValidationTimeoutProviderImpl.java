/*
 * Supplies the plugin JDBC driver's validation query timeout, in seconds, by delegating to the
 * injected data configuration on each call instead of storing a copy.
 */
package com.torneno.plugins.jdbcdriver;

import com.torneno.rdbms.config.DataConfiguration;

public final class PluginDriverValidationTimeoutProviderImpl implements PluginDriverValidationTimeoutProvider {
  private final DataConfiguration dataConfiguration;

  public PluginDriverValidationTimeoutProviderImpl(DataConfiguration dataConfiguration) {
    this.dataConfiguration = dataConfiguration;
  }

  @Override
  public int getValidationQueryTimeoutSec() {
    return dataConfiguration.getValidationQueryTimeoutSec();
  }
}
