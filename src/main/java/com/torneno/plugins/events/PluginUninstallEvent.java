/*
 * Immutable event holding the plugin passed at construction, which its getter returns unchanged.
 */
package com.torneno.plugins.events;

import com.atlassian.plugin.Plugin;

public class PluginUninstallEvent {

  private final Plugin plugin;

  public PluginUninstallEvent(Plugin plugin) {
    this.plugin = plugin;
  }

  public Plugin getPlugin() {
    return plugin;
  }

}
