/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * the unchecked failure of plug-in operations.
 */
package com.atlassian.plugin;

public class PluginException extends RuntimeException {
  public PluginException(String message) {
    super(message);
  }

  public PluginException(Throwable cause) {
    super(cause);
  }

  public PluginException(String message, Throwable cause) {
    super(message, cause);
  }
}
