package com.torneno.plugins.jdbcdriver;

import com.torneno.common.config.ConfigRegistry;
import com.torneno.rdbms.datasource.DataSourceInvalidationListener;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.sql.Driver;

/**
 * The drivers of the enabled JDBC driver plug-ins, by module key, and the cached data sources
 * made with each.
 */
public interface PluginDriverRegistry extends ConfigRegistry<PluginDriverModuleDescriptor>, PluginDriverInformationService,
    DataSourceInvalidationListener {
  @Override
  void register(PluginDriverModuleDescriptor instance) throws AppianException;

  @Override
  void unregister(PluginDriverModuleDescriptor instance);

  Class<? extends Driver> getDriverClass(String key);

  void addCachedUuid(String driverPluginKey, String uuid);
}
