/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * the states of a plug-in.
 */
package com.atlassian.plugin;

public enum PluginState {
  INSTALLED, ENABLED, DISABLED, UNINSTALLED
}
