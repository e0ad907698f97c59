/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * read access to the installed plug-ins.
 */
package com.atlassian.plugin;

import java.util.Collection;

public interface PluginAccessor {
  Collection<Plugin> getPlugins();

  Collection<Plugin> getEnabledPlugins();

  Plugin getPlugin(String key);

  boolean isPluginEnabled(String key);
}
