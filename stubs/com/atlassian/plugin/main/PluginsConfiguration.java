/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * the framework's settings that the loaders read.
 */
package com.atlassian.plugin.main;

public class PluginsConfiguration {
  private final String pluginDescriptorFilename;

  public PluginsConfiguration(String pluginDescriptorFilename) {
    this.pluginDescriptorFilename = pluginDescriptorFilename;
  }

  /** The name of the descriptor file at the root of every plug-in jar. */
  public String getPluginDescriptorFilename() {
    return pluginDescriptorFilename;
  }
}
