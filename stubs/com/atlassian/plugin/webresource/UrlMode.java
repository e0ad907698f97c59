/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * whether a URL is absolute or only its path.
 */
package com.atlassian.plugin.webresource;

public enum UrlMode {
  ABSOLUTE, RELATIVE, AUTO
}
