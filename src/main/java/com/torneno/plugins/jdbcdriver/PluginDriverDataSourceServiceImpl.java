/*
 * Builds and caches JDBC data sources for connected systems whose drivers come from plugins.
 * getCachedDataSource keys the cache by the configuration's design-object uuid. On a miss it
 * creates a pooled data source and records the uuid against the driver plugin key in the registry,
 * so unregistering that plugin can invalidate it. getTestDataSource builds a data source from the
 * same kind of configuration without caching it. Both paths fill a DataSourceInfo, choose OAuth
 * client credentials or a username and encrypted password, and pass the info and a fresh instance
 * of the plugin's driver class to the factory.
 */
package com.torneno.plugins.jdbcdriver;

import com.appian.connectedsystems.simplified.sdk.configuration.SimpleConfiguration;
import com.torneno.connectedsystems.AuthType;
import com.torneno.connectedsystems.OAuthDataSourceUtil;
import com.torneno.connectedsystems.http.oauth.OAuthConfiguration;
import com.torneno.rdbms.datasource.DataSourceCache;
import com.torneno.rdbms.datasource.DataSourceFactory;
import com.torneno.rdbms.datasource.DataSourceInfo;
import com.torneno.suiteapi.encryption.EncryptionService;

import java.sql.Driver;
import java.util.Map;
import java.util.Optional;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginDriverDataSourceServiceImpl implements PluginDriverDataSourceService {

  /**
   * Used when the configuration has no includeScope value, so includeScope is false unless the
   * configuration sets it.
   */
  public static final boolean DEFAULT_INCLUDE_SCOPE = false;
  private final DataSourceCache dataSourceCache;
  private final DataSourceFactory dataSourceFactory;
  private final EncryptionService encryptionService;
  private final PluginDriverRegistry pluginDriverRegistry;

  private static final Logger LOG = LoggerFactory.getLogger(PluginDriverDataSourceServiceImpl.class);

  public PluginDriverDataSourceServiceImpl(PluginDriverRegistry pluginDriverRegistry,DataSourceCache dataSourceCache, DataSourceFactory dataSourceFactory, EncryptionService encryptionService) {
    this.pluginDriverRegistry = pluginDriverRegistry;
    this.dataSourceCache = dataSourceCache;
    this.dataSourceFactory = dataSourceFactory;
    this.encryptionService = encryptionService;
  }

  @Override
  public DataSource getCachedDataSource(SimpleConfiguration configuration) throws PluginDriverException {
    String uuid = (String) configuration.getValue("designObjUuid");

    // Fast path without locking, where a hit returns at once. If the cached entry is an empty
    // Optional, the cache exception is thrown instead of a new data source being built.
    if (dataSourceCache.containsKey(uuid)) {
      return dataSourceCache
          .get(uuid)
          .orElseThrow(PluginDriverException::dataSourceCachePluginDriverException);
    }

    // Locking on the cache object and checking again stops two threads that both missed above from
    // each creating a data source for the same uuid, because the second thread finds the entry put
    // by the first. This only excludes code that synchronizes on the same cache instance.
    synchronized (dataSourceCache) {
      LOG.debug("Custom driver data source [" + uuid + "] not found in first cache check, checking while synchronized");

      if (!dataSourceCache.containsKey(uuid)) {
        LOG.debug("Custom driver data source [" + uuid + "] not found in cache. Creating new data source");
        DataSource dataSource = createNewDataSource(configuration);

        LOG.debug("Putting new customer driver data source in cache with uuid [" + uuid + "]");
        dataSourceCache.put(uuid, Optional.of(dataSource));

        // Done after the put, so the registry tracks only uuids that have a cache entry; when the
        // plugin is unregistered, the registry invalidates these uuids.
        pluginDriverRegistry.addCachedUuid((String) configuration.getValue("driverPluginKey"), uuid);

        return dataSource;
      }

      return dataSourceCache
          .get(uuid)
          .orElseThrow(PluginDriverException::dataSourceCachePluginDriverException);
    }
  }

  @Override
  public DataSource getTestDataSource(SimpleConfiguration configuration) throws PluginDriverException {
    DataSourceInfo dsInfo = new DataSourceInfo();
    dsInfo.setConnectionUrl((String) configuration.getValue("connectionUrl"));

    // The isolation level arrives as a string and is parsed here, so a null or non-numeric value
    // throws NumberFormatException before any driver is looked up. Unlike createNewDataSource,
    // this path sets no maximum connection count.
    Integer isolationLevel = Integer.parseInt((String) configuration
        .getValue("transactionIsolationLevelKey"));
    dsInfo.setTransactionIsolationLevel(isolationLevel);

    if (isConnectedSystemOAuth(configuration)) {
      dsInfo.setOAuthConfiguration(createOAuthConfiguration(configuration));
    } else {
      dsInfo.setUsername((String) configuration.getValue("username"));
      // The password is stored in DataSourceInfo in encrypted form, not as the plain configuration
      // value.
      dsInfo.setPassword(encryptionService.encryptToString((String) configuration.getValue("password")));
    }

    String driverPluginKey = (String) configuration.getValue("driverPluginKey");
    return createDataSourceFromInfo(dsInfo, driverPluginKey);
  }

  private DataSource createNewDataSource(SimpleConfiguration configuration) throws PluginDriverException {
    DataSourceInfo dsInfo = new DataSourceInfo();
    dsInfo.setConnectionUrl((String) configuration.getValue("connectionUrl"));

    // A missing maxConnections falls back to 20, and zero or a negative value such as -1 throws
    // IllegalArgumentException, so the pool size given to DataSourceInfo is at least 1.
    Integer maxConns = (Integer) configuration.getValue("maxConnections");
    if (maxConns == null) {
      maxConns = 20;
    } else if (maxConns <= 0) {
      throw new IllegalArgumentException("Number of max connections should be a positive integer.");
    }
    dsInfo.setMaxConnections(maxConns);

    Integer isolationLevel = Integer.parseInt((String) configuration
        .getValue("transactionIsolationLevelKey"));
    dsInfo.setTransactionIsolationLevel(isolationLevel);

    if (isConnectedSystemOAuth(configuration)) {
      dsInfo.setOAuthConfiguration(createOAuthConfiguration(configuration));
    } else {
      dsInfo.setUsername((String) configuration.getValue("username"));
      dsInfo.setPassword(encryptionService.encryptToString((String) configuration.getValue("password")));
    }

    String driverPluginKey = (String) configuration.getValue("driverPluginKey");
    return createDataSourceFromInfo(dsInfo, driverPluginKey);
  }

  private DataSource createDataSourceFromInfo(DataSourceInfo dsInfo,String driverPluginKey)
      throws PluginDriverException {
    // The registry returns null for a plugin key that is not registered, for example after its
    // plugin was unregistered, and that case is reported as an invalid driver plugin key.
    Class<? extends Driver> driverClass = pluginDriverRegistry.getDriverClass(driverPluginKey);
    if (driverClass == null) {
      throw PluginDriverException.invalidDriverPluginKeyException(driverPluginKey);
    }

    try {
      // A new driver instance is made for each data source. Any failure in instantiating it or in
      // the factory is logged with its cause and turned into the factory PluginDriverException.
      return dataSourceFactory.create(dsInfo, driverClass.newInstance());
    } catch (Exception e) {
      LOG.error("Error creating data source in factory", e);
      throw PluginDriverException.dataSourceFactoryPluginDriverException();
    }

  }

  private boolean isConnectedSystemOAuth(SimpleConfiguration configuration) {
    // Calling equals on the enum constant's string means a missing authType gives false, so
    // username and password are used.
    return AuthType.OAUTH_CLIENT_CREDENTIALS.toString().equals(configuration.getValue("authType"));
  }

  private boolean getOAuthIncludeScope(SimpleConfiguration configuration) {
    Boolean includeScope = (Boolean) configuration.getValue("includeScope");
    return includeScope == null ? DEFAULT_INCLUDE_SCOPE : includeScope;
  }

  private OAuthConfiguration createOAuthConfiguration(SimpleConfiguration configuration) {
    // The additional token request parameters arrive as a single string and are turned into a map
    // by OAuthDataSourceUtil.
    final Map<String, String> additionalParams = OAuthDataSourceUtil.convertAdditionalParamsStringToMap(
        (String) configuration.getValue("tokenRequestAdditionalParameters"));

    // The connected system's uuid is also set on the OAuth configuration, alongside the client
    // credentials, the token URL and the property the access token is passed under.
    return new OAuthConfiguration()
        .setCsUuid((String) configuration.getValue("designObjUuid"))
        .setClientId((String) configuration.getValue("clientId"))
        .setClientSecret((String) configuration.getValue("clientSecret"))
        .setIncludeScope(getOAuthIncludeScope(configuration))
        .setScope((String) configuration.getValue("scope"))
        .setAdditionalParams(additionalParams)
        .setTokenRequestUrl((String) configuration.getValue("tokenUrl"))
        .setDataSourceAccessTokenProperty((String) configuration.getValue("dsOAuthTokenProperty"));
  }
}
