/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * a plug-in was disabled.
 */
package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;

public class PluginDisabledEvent {
  private final Plugin plugin;

  public PluginDisabledEvent(Plugin plugin) {
    this.plugin = plugin;
  }

  public Plugin getPlugin() {
    return plugin;
  }
}
