/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * what web resources need from the application.
 */
package com.atlassian.plugin.webresource;

import com.atlassian.plugin.PluginAccessor;

import java.io.File;
import java.util.Map;

public interface WebResourceIntegration {
  PluginAccessor getPluginAccessor();

  Map<String, Object> getRequestCache();

  String getSystemCounter();

  String getSystemBuildNumber();

  String getBaseUrl();

  String getBaseUrl(UrlMode urlMode);

  String getSuperBatchVersion();

  String getStaticResourceLocale();

  File getTemporaryDirectory();
}
