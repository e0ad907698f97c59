/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * takes the place of a plug-in that could not be loaded, with the reason; it is never enabled.
 */
package com.atlassian.plugin.impl;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;

public class UnloadablePlugin extends DefaultPlugin {
  private String errorText;

  public UnloadablePlugin(String errorText) {
    super(UnloadablePlugin.class.getClassLoader());
    this.errorText = errorText;
  }

  /** Stands for the plug-in, with its key, name and information. */
  public UnloadablePlugin(Plugin plugin, String errorText) {
    this(errorText);
    setKey(plugin.getKey());
    setName(plugin.getName());
    setPluginInformation(plugin.getPluginInformation());
  }

  public String getErrorText() {
    return errorText;
  }

  public void setErrorText(String errorText) {
    this.errorText = errorText;
  }

  @Override
  public void enable() throws PluginException {
    throw new PluginException("Plug-in " + getKey() + " cannot be enabled: " + errorText);
  }

  @Override
  public void close() {
  }
}
