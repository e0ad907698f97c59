/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * hands events to the registered listeners.
 */
package com.atlassian.plugin.event;

public interface PluginEventManager {
  void register(Object listener);

  void unregister(Object listener);

  void broadcast(Object event);
}
