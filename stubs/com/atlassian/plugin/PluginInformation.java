/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * the plugin-info element of a descriptor file.
 */
package com.atlassian.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginInformation {
  private String description;
  private String version = "0";
  private String minVersion;
  private String maxVersion;
  private final Map<String, String> parameters = new HashMap<String, String>();

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /** Lowest application version the plug-in runs on, or null. */
  public String getMinVersion() {
    return minVersion;
  }

  public void setMinVersion(String minVersion) {
    this.minVersion = minVersion;
  }

  /** Highest application version the plug-in runs on, or null. */
  public String getMaxVersion() {
    return maxVersion;
  }

  public void setMaxVersion(String maxVersion) {
    this.maxVersion = maxVersion;
  }

  /** The param elements of plugin-info, by name. */
  public Map<String, String> getParameters() {
    return parameters;
  }
}
