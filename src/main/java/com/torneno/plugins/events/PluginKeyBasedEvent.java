package com.torneno.plugins.events;

/**
 * An interface that allows generic handling of events identified by a plugin key.
 */
public interface PluginKeyBasedEvent {

  /**
   * Gets the plugin key.
   *
   * @return the plugin key
   */
  public String getPluginKey();
}
