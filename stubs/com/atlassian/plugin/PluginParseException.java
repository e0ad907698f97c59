/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * a descriptor file or module element that cannot be read.
 */
package com.atlassian.plugin;

public class PluginParseException extends PluginException {
  public PluginParseException(String message) {
    super(message);
  }

  public PluginParseException(String message, Throwable cause) {
    super(message, cause);
  }
}
