/*
 * Immutable event wrapping one unloadable plugin. Unlike the module-level event, which also holds
 * a throwable, it carries no cause.
 */
package com.torneno.plugins.events;

import com.atlassian.plugin.impl.UnloadablePlugin;

public class PluginUnloadableEvent {

  private final UnloadablePlugin unloadablePlugin;

  public PluginUnloadableEvent(UnloadablePlugin unloadablePlugin) {
    this.unloadablePlugin = unloadablePlugin;
  }

  public UnloadablePlugin getUnloadablePlugin() {
    return unloadablePlugin;
  }

}
