/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * the framework loaded and enabled its plug-ins.
 */
package com.atlassian.plugin.event.events;

import com.atlassian.plugin.PluginAccessor;

public class PluginFrameworkStartedEvent {
  private final PluginAccessor pluginAccessor;

  public PluginFrameworkStartedEvent(PluginAccessor pluginAccessor) {
    this.pluginAccessor = pluginAccessor;
  }

  public PluginAccessor getPluginAccessor() {
    return pluginAccessor;
  }
}
