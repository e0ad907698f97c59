/*
 * Parses extra token parameters and performs an OAuth 2.0 client-credentials token request.
 * convertAdditionalParamsStringToMap turns "a=1&b=2" text into an ordered map. getAccessToken
 * reads an OAuthConfiguration, posts a form-encoded body to its token URL and returns access_token
 * from the JSON reply.
 */
package com.torneno.connectedsystems;

import com.torneno.connectedsystems.http.oauth.OAuthConfiguration;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * OAuth for data sources: the additional token request parameters, and the access token of a
 * client-credentials grant.
 */
public final class OAuthDataSourceUtil {
  private OAuthDataSourceUtil() {
  }

  /** "a=1&b=2" as a map; null or blank gives an empty map. */
  public static Map<String, String> convertAdditionalParamsStringToMap(String params) {
    Map<String, String> map = new LinkedHashMap<String, String>();
    if (params == null || params.trim().isEmpty()) {
      return map;
    }
    // Pairs without '=' or with an empty key are dropped, and only the first '=' splits, so
    // "a=b=c" gives a to "b=c". A repeated key keeps its last value. Example: " a = 1 &b" gives
    // {a=1}.
    for (String pair : params.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
      }
    }
    return map;
  }

  /** Posts the client-credentials grant to the token URL and gives the response's access_token. */
  public static String getAccessToken(OAuthConfiguration config) throws IOException {
    // LinkedHashMap keeps this insertion order in the body.
    Map<String, String> form = new LinkedHashMap<String, String>();
    form.put("grant_type", "client_credentials");
    form.put("client_id", config.getClientId());
    form.put("client_secret", config.getClientSecret());
    if (config.isIncludeScope()) {
      form.put("scope", config.getScope());
    }
    if (config.getAdditionalParams() != null) {
      // These are added last, so an additional parameter named like grant_type, client_id,
      // client_secret or scope replaces that field.
      form.putAll(config.getAdditionalParams());
    }
    StringBuilder body = new StringBuilder();
    for (Map.Entry<String, String> e : form.entrySet()) {
      // Keys and values are URL-encoded, and String.valueOf turns a null value into the text
      // "null". The first pair gets no leading '&'.
      body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(config.getTokenRequestUrl()).openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    // The body is written and its stream closed before the response code is read.
    try (OutputStream out = connection.getOutputStream()) {
      out.write(body.toString().getBytes(StandardCharsets.UTF_8));
    }
    // Any status but 200 fails with an IOException, including other 2xx codes.
    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
      throw new IOException("Token request to " + config.getTokenRequestUrl() + " failed: HTTP " + connection.getResponseCode());
    }
    try (InputStream in = connection.getInputStream()) {
      // get returns null when the field is absent, hence the check. asText gives the field's text
      // even when its value is not a string.
      JsonNode token = new ObjectMapper().readTree(in).get("access_token");
      if (token == null) {
        throw new IOException("No access_token in the response of " + config.getTokenRequestUrl());
      }
      return token.asText();
    }
  }
}
