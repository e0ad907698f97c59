/*
 * A mutable holder of client-credentials settings whose setters return this so calls can be
 * chained. OAuthDataSourceUtil.getAccessToken reads the client id and secret, the scope flag and
 * scope, the additional parameters and the token URL to build its POST.
 */
package com.torneno.connectedsystems.http.oauth;

import java.util.Map;

/**
 * OAuth 2.0 client-credentials settings of a connected system, and the driver property that
 * takes the access token.
 */
public class OAuthConfiguration {
  private String csUuid;
  private String clientId;
  private String clientSecret;
  /**
   * When false, scope is left out of the token request even if it is set.
   */
  private boolean includeScope;
  private String scope;
  /**
   * Kept by reference as given. Its entries go into the request after the standard fields, so a
   * same-named key replaces one of them, and null adds nothing.
   */
  private Map<String, String> additionalParams;
  /**
   * java.net.URL must accept this, and the token request is posted to it.
   */
  private String tokenRequestUrl;
  private String dataSourceAccessTokenProperty;

  public OAuthConfiguration setCsUuid(String csUuid) {
    this.csUuid = csUuid;
    return this;
  }

  public String getClientId() {
    return clientId;
  }

  public OAuthConfiguration setClientId(String clientId) {
    this.clientId = clientId;
    return this;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  public OAuthConfiguration setClientSecret(String clientSecret) {
    this.clientSecret = clientSecret;
    return this;
  }

  public boolean isIncludeScope() {
    return includeScope;
  }

  public OAuthConfiguration setIncludeScope(boolean includeScope) {
    this.includeScope = includeScope;
    return this;
  }

  public String getScope() {
    return scope;
  }

  public OAuthConfiguration setScope(String scope) {
    this.scope = scope;
    return this;
  }

  public Map<String, String> getAdditionalParams() {
    return additionalParams;
  }

  /**
   * OAuthDataSourceUtil.convertAdditionalParamsStringToMap gives a map in the form this setter
   * takes.
   */
  public OAuthConfiguration setAdditionalParams(Map<String, String> additionalParams) {
    this.additionalParams = additionalParams;
    return this;
  }

  public String getTokenRequestUrl() {
    return tokenRequestUrl;
  }

  public OAuthConfiguration setTokenRequestUrl(String tokenRequestUrl) {
    this.tokenRequestUrl = tokenRequestUrl;
    return this;
  }

  public String getDataSourceAccessTokenProperty() {
    return dataSourceAccessTokenProperty;
  }

  public OAuthConfiguration setDataSourceAccessTokenProperty(String dataSourceAccessTokenProperty) {
    this.dataSourceAccessTokenProperty = dataSourceAccessTokenProperty;
    return this;
  }
}
