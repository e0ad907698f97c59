/*
 * Supplies the web resource framework with base URLs, a per-thread request cache, a temporary
 * directory and two cache-busting values. These are a build number fixed at construction and a
 * counter that grows as plugins are enabled after the framework starts. The two plugin event
 * listeners drive the counter, so the instance must be registered for plugin events for the
 * counter to move.
 */
package com.torneno.plugins.webresource;

import com.torneno.plugins.ContainerManager;
import com.torneno.suite.SuiteConfiguration;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.event.PluginEventListener;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.event.events.PluginFrameworkStartedEvent;
import com.atlassian.plugin.webresource.UrlMode;
import com.atlassian.plugin.webresource.WebResourceIntegration;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ServletContext;

/**
 * Web resource integration backed by the suite configuration and the plugin container.
 */
public class AppianWebResourceIntegration implements WebResourceIntegration {
  private final String systemBuildNumber;
  /**
   * One map per thread, created on that thread's first get and emptied by PluginLoader when the
   * thread starts a request.
   */
  private final ThreadLocal<Map<String, Object>> requestCache = new ThreadLocal<Map<String, Object>>() {
    @Override
    protected Map<String, Object> initialValue() {
      return new HashMap<String, Object>();
    }
  };

  private final SuiteConfiguration suiteConfiguration;
  /**
   * Stays 0 until the framework-started event sets it to 1; each plugin enable after that adds 1,
   * so two enables after startup give "3".
   */
  private final AtomicLong systemCounter = new AtomicLong(0);
  private final ContainerManager containerManager;
  private final File temporaryDirectory;

  public AppianWebResourceIntegration(SuiteConfiguration suiteConfiguration, ServletContext servletContext, final ContainerManager containerManager) {
    // Construction time in milliseconds as a decimal string, so it changes on every restart.
    this.systemBuildNumber = String.valueOf(System.currentTimeMillis());
    this.suiteConfiguration = suiteConfiguration;
    this.containerManager = containerManager;
    // Resolved against the web application's directory on disk through the servlet context.
    this.temporaryDirectory = new File(servletContext.getRealPath("/WEB-INF/osgi-tmp"));
  }

  @Override
  public String getBaseUrl() {
    return getBaseUrl(UrlMode.AUTO);
  }

  @Override
  public String getBaseUrl(UrlMode urlMode) {
    // ABSOLUTE returns the configured link root unchanged; every other mode keeps only its path,
    // so a root whose path is /suite yields /suite.
    String baseUrl = suiteConfiguration.getPublicSchemeLinkRoot().toString();
    if (urlMode == UrlMode.ABSOLUTE) {
      return baseUrl;
    }
    return URI.create(baseUrl).getPath();
  }

  @Override
  public PluginAccessor getPluginAccessor() {
    return containerManager.getPluginAccessor();
  }

  @Override
  public Map<String, Object> getRequestCache() {
    return requestCache.get();
  }

  @Override
  public String getStaticResourceLocale() {
    return null;
  }

  @Override
  public String getSystemBuildNumber() {
    return systemBuildNumber;
  }

  @Override
  public String getSystemCounter() {
    return Long.toString(systemCounter.get());
  }

  @Override
  public String getSuperBatchVersion() {
    return "1";
  }

  @PluginEventListener
  public void onPluginStarted(PluginFrameworkStartedEvent e) {
    // Plugin enablements are counted only once the framework has started
    systemCounter.set(1);
  }

  @PluginEventListener
  public void onPluginEnabled(PluginEnabledEvent e) {
    if (systemCounter.get() > 0) {
      systemCounter.incrementAndGet();
    }
  }

  @Override
  public File getTemporaryDirectory() {
    return temporaryDirectory;
  }

}
