/*
 * Stand-in for the licence server that plug-ins needing a licence are checked against (the
 * licence server is not rebuilt): it always refuses.
 */
package com.torneno.licensing;

public class PluginLicenseService {
  public boolean hasValidLicense(String pluginKey) {
    return false;
  }
}
