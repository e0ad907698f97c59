/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * changes to the installed plug-ins.
 */
package com.atlassian.plugin;

public interface PluginController {
  void enablePlugin(String key);

  void disablePlugin(String key);

  /** Installs the plug-ins the loaders found since the last scan; returns how many. */
  int scanForNewPlugins() throws PluginParseException;

  void uninstall(Plugin plugin) throws PluginException;
}
