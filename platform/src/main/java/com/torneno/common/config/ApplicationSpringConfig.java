package com.torneno.common.config;

import com.torneno.connectedsystems.ConnectedSystemService;
import com.torneno.connectedsystems.templateframework.jdbc.JdbcConnectedSystemDiscoveryStrategy;
import com.torneno.object.AppianObjectService;
import com.torneno.plugins.charset.CharsetRegistrySpringConfig;
import com.torneno.plugins.jdbcdriver.PluginDriverSpringConfig;
import com.torneno.plugins.jdbcdriver.PluginDriverValidationTimeoutProviderImpl;
import com.torneno.plugins.rest.filters.RestFilterSpringConfig;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.rdbms.datasource.DataSourceCache;
import com.torneno.rdbms.datasource.DataSourceFactory;
import com.torneno.rdbms.datasource.DataSourceInvalidator;
import com.torneno.suiteapi.encryption.EncryptionService;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The application's Spring beans: the parts' Spring configurations and the platform services
 * their beans are made from.
 */
@Configuration
@Import({CharsetRegistrySpringConfig.class, RestFilterSpringConfig.class, PluginDriverSpringConfig.class, DataSourceCache.class,
    DataSourceInvalidator.class, DataSourceFactory.class, EncryptionService.class, DataConfiguration.class,
    PluginDriverValidationTimeoutProviderImpl.class, ConnectedSystemService.class, AppianObjectService.class,
    JdbcConnectedSystemDiscoveryStrategy.class})
public class ApplicationSpringConfig {
}
