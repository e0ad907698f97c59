package com.torneno.rdbms.datasource;

import com.torneno.connectedsystems.http.oauth.OAuthConfiguration;

/**
 * What a data source is made from: the connection URL, the pool size, the isolation level, and
 * either a user with an encrypted password or an OAuth configuration.
 */
public class DataSourceInfo {
  private String connectionUrl;
  private Integer maxConnections;
  private Integer transactionIsolationLevel;
  private String username;
  private String password;
  private OAuthConfiguration oAuthConfiguration;

  public String getConnectionUrl() {
    return connectionUrl;
  }

  public void setConnectionUrl(String connectionUrl) {
    this.connectionUrl = connectionUrl;
  }

  public Integer getMaxConnections() {
    return maxConnections;
  }

  public void setMaxConnections(Integer maxConnections) {
    this.maxConnections = maxConnections;
  }

  public Integer getTransactionIsolationLevel() {
    return transactionIsolationLevel;
  }

  public void setTransactionIsolationLevel(Integer transactionIsolationLevel) {
    this.transactionIsolationLevel = transactionIsolationLevel;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /** The password as EncryptionService encrypted it. */
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public OAuthConfiguration getOAuthConfiguration() {
    return oAuthConfiguration;
  }

  public void setOAuthConfiguration(OAuthConfiguration oAuthConfiguration) {
    this.oAuthConfiguration = oAuthConfiguration;
  }
}
