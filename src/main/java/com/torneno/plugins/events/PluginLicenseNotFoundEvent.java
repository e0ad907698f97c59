/*
 * Immutable plugin-key event with no other data, handled through the PluginKeyBasedEvent
 * interface.
 */
package com.torneno.plugins.events;

public class PluginLicenseNotFoundEvent implements PluginKeyBasedEvent {

  private final String pluginKey;

  public PluginLicenseNotFoundEvent(String pluginKey) {
    this.pluginKey = pluginKey;
  }

  @Override
  public String getPluginKey() {
    return pluginKey;
  }

}
