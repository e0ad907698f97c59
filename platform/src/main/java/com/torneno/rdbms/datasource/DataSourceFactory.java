package com.torneno.rdbms.datasource;

import com.torneno.connectedsystems.OAuthDataSourceUtil;
import com.torneno.connectedsystems.http.oauth.OAuthConfiguration;
import com.torneno.plugins.jdbcdriver.PluginDriverValidationTimeoutProvider;
import com.torneno.suiteapi.encryption.EncryptionService;

import java.sql.Driver;
import java.time.Duration;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Makes a pooled data source over a driver instance. The password is decrypted here; with an
 * OAuth configuration the driver gets an access token under the configured property instead.
 * Connections are validated when borrowed, within the validation timeout.
 */
public class DataSourceFactory {
  private final EncryptionService encryptionService;
  private final PluginDriverValidationTimeoutProvider validationTimeoutProvider;

  public DataSourceFactory(EncryptionService encryptionService, PluginDriverValidationTimeoutProvider validationTimeoutProvider) {
    this.encryptionService = encryptionService;
    this.validationTimeoutProvider = validationTimeoutProvider;
  }

  public DataSource create(DataSourceInfo info, Driver driver) throws Exception {
    BasicDataSource dataSource = new BasicDataSource();
    dataSource.setDriver(driver);
    dataSource.setUrl(info.getConnectionUrl());
    if (info.getMaxConnections() != null) {
      dataSource.setMaxTotal(info.getMaxConnections());
    }
    dataSource.setDefaultTransactionIsolation(info.getTransactionIsolationLevel());
    OAuthConfiguration oAuth = info.getOAuthConfiguration();
    if (oAuth != null) {
      dataSource.addConnectionProperty(oAuth.getDataSourceAccessTokenProperty(), OAuthDataSourceUtil.getAccessToken(oAuth));
    } else {
      dataSource.setUsername(info.getUsername());
      dataSource.setPassword(encryptionService.decryptToString(info.getPassword()));
    }
    dataSource.setTestOnBorrow(true);
    dataSource.setValidationQueryTimeout(Duration.ofSeconds(validationTimeoutProvider.getValidationQueryTimeoutSec()));
    return dataSource;
  }
}
