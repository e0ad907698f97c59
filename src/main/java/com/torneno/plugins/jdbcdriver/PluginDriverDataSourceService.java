/*
 * Declares cached and test lookups of a DataSource from a configuration; both may fail with
 * PluginDriverException.
 */
package com.torneno.plugins.jdbcdriver;

import com.appian.connectedsystems.simplified.sdk.configuration.SimpleConfiguration;

import javax.sql.DataSource;

public interface PluginDriverDataSourceService {
  DataSource getCachedDataSource(SimpleConfiguration configuration) throws PluginDriverException;

  DataSource getTestDataSource(SimpleConfiguration configuration) throws PluginDriverException;
}
