package com.torneno.connectedsystems.templateframework.templates.jdbc.conf;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.plugins.jdbcdriver.SqlIntegrationConfiguration;

/**
 * SQL integration limits (prefix conf.sql-integration): the query timeout in seconds and the rows
 * a query gives at most.
 */
public class SqlIntegrationConfigurationImpl extends AbstractConfiguration implements SqlIntegrationConfiguration {
  public SqlIntegrationConfigurationImpl() {
    super("conf.sql-integration");
  }

  @Override
  public int getMaxTimeout() {
    return getConfiguration().getInt("max-timeout", 30);
  }

  @Override
  public int getMaxRows() {
    return getConfiguration().getInt("max-rows", 1000);
  }
}
