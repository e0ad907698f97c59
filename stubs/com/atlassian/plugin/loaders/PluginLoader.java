/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * a source of plug-ins.
 */
package com.atlassian.plugin.loaders;

import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.PluginParseException;

import java.util.Collection;

public interface PluginLoader {
  Collection<Plugin> loadAllPlugins(ModuleDescriptorFactory moduleDescriptorFactory) throws PluginParseException;

  /** The plug-ins that appeared since the last load. */
  Collection<Plugin> addFoundPlugins(ModuleDescriptorFactory moduleDescriptorFactory) throws PluginParseException;

  boolean supportsAddition();

  boolean supportsRemoval();

  void removePlugin(Plugin plugin) throws PluginException;
}
