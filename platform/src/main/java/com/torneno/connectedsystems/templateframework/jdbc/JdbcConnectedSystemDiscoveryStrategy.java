package com.torneno.connectedsystems.templateframework.jdbc;

import com.torneno.connectedsystems.templateframework.registry.v2.CstLogoInfo;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The JDBC connected system templates that driver plug-ins add: one per driver plug-in key, with
 * its logo.
 */
public class JdbcConnectedSystemDiscoveryStrategy {
  private final Map<String, CstLogoInfo> templates = new ConcurrentHashMap<String, CstLogoInfo>();

  public void registerJdbcConnectedSystemForDriver(String driverPluginKey, CstLogoInfo logoInfo) {
    templates.put(driverPluginKey, logoInfo);
  }

  public void unregisterJdbcConnectedSystemForDriver(String driverPluginKey) {
    templates.remove(driverPluginKey);
  }

  /** The templates by driver plug-in key. */
  public Map<String, CstLogoInfo> getTemplates() {
    return Collections.unmodifiableMap(templates);
  }
}
