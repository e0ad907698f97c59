/*
 * Immutable event pairing an unloadable plugin with the throwable given as its cause. Unlike the
 * key-based events, it does not implement PluginKeyBasedEvent.
 */
package com.torneno.plugins.events;

import com.atlassian.plugin.impl.UnloadablePlugin;

public class PluginModuleUnenableableEvent {

  private final UnloadablePlugin plugin;
  private final Throwable cause;

  public PluginModuleUnenableableEvent(UnloadablePlugin plugin, Throwable cause) {
    this.plugin = plugin;
    this.cause = cause;
  }

  public UnloadablePlugin getPlugin() {
    return plugin;
  }
  
  public Throwable getCause() {
    return cause;
  }

}
