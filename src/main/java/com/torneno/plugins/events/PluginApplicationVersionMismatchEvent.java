/*
 * Immutable event holding a plugin key, a min and max version, and the application version. All
 * four are set at construction and exposed through getters, and no comparison between the versions
 * is made here.
 */
package com.torneno.plugins.events;

import com.torneno.common.AppianVersion;

public class PluginApplicationVersionMismatchEvent implements PluginKeyBasedEvent {
  private final String pluginKey;
  private final AppianVersion min;
  private final AppianVersion max;
  private final AppianVersion appianVersion;
  
  public PluginApplicationVersionMismatchEvent(String pluginKey, AppianVersion min, AppianVersion max, AppianVersion appianVersion) {
    this.pluginKey = pluginKey;
    this.min = min;
    this.max = max;
    this.appianVersion = appianVersion;
  }
  
  public String getPluginKey() {
    return pluginKey;
  }
  public AppianVersion getMin() {
    return min;
  }
  public AppianVersion getMax() {
    return max;
  }
  public AppianVersion getAppianVersion() {
    return appianVersion;
  }
  
}
