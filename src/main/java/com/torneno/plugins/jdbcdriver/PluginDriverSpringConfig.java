/*
 * Wires the plugin driver components as Spring beans. The registry is created and subscribed to
 * the data source invalidator, and the data source service shares that same registry. The event
 * listener is built around the invalidator and registered with the connected system service to
 * receive its events.
 */
package com.torneno.plugins.jdbcdriver;

import com.torneno.connectedsystems.ConnectedSystemService;
import com.torneno.connectedsystems.templateframework.jdbc.JdbcConnectedSystemDiscoveryStrategy;
import com.torneno.connectedsystems.templateframework.templates.jdbc.conf.SqlIntegrationConfigurationImpl;
import com.torneno.object.AppianObjectService;
import com.torneno.plugins.jdbcdriver.connectedsystem.JdbcConnectedSystemEventListener;
import com.torneno.rdbms.datasource.DataSourceCache;
import com.torneno.rdbms.datasource.DataSourceFactory;
import com.torneno.rdbms.datasource.DataSourceInvalidator;
import com.torneno.suiteapi.encryption.EncryptionService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
public class PluginDriverSpringConfig {

  @Bean
  public PluginDriverRegistry PluginDriverRegistry(DataSourceInvalidator dataSourceInvalidator,
      JdbcConnectedSystemDiscoveryStrategy discoveryStrategy) {
    PluginDriverRegistry pluginDriverRegistry = new PluginDriverRegistryImpl(dataSourceInvalidator, discoveryStrategy);
    // Subscribing the registry lets the invalidator notify it, and its handleDataSourceInvalidated
    // then drops the uuid from the per-driver sets.
    dataSourceInvalidator.registerListener(pluginDriverRegistry);
    return pluginDriverRegistry;
  }

  @Bean
  public PluginDriverDataSourceService PluginDriverDataSourceService(PluginDriverRegistry pluginDriverRegistry,
      DataSourceCache dataSourceCache,
      DataSourceFactory dataSourceFactory,
      EncryptionService encryptionService) {
    return new PluginDriverDataSourceServiceImpl(pluginDriverRegistry, dataSourceCache, dataSourceFactory, encryptionService);
  }

  @Bean
  @Primary
  public PluginDriverDataSourceAosQueryService pluginDriverDataSourceAosQueryService(
      DataSourceCache dataSourceCache, AppianObjectService appianObjectService) {
    return new PluginDriverDataSourceAosQueryServiceImpl(dataSourceCache, appianObjectService);
  }

  @Bean
  public JdbcConnectedSystemEventListener JdbcConnectedSystemEventListener(
      DataSourceInvalidator dataSourceInvalidator, ConnectedSystemService csService) {
    JdbcConnectedSystemEventListener jdbcConnectedSystemEventListener =
        new JdbcConnectedSystemEventListener(dataSourceInvalidator);
    // Registering with the connected system service is what connects the listener to connected
    // system events; building it alone would not.
    csService.registerEventListener(jdbcConnectedSystemEventListener);
    return jdbcConnectedSystemEventListener;
  }

  @Bean
  public SqlIntegrationConfiguration sqlIntegrationConfiguration() {
    return new SqlIntegrationConfigurationImpl();
  }
}
