/*
 * Reads from the conf.sharepoint settings whether the SharePoint plug-in is enabled.
 */
package com.torneno.sharepoint;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The SharePoint integration's settings (prefix conf.sharepoint).
 */
public class SharePointConfiguration extends AbstractConfiguration {
  public SharePointConfiguration() {
    super("conf.sharepoint");
  }

  public boolean isPluginEnabled() {
    // Off unless the setting says true.
    return getConfiguration().getBoolean("plugin.enabled", false);
  }
}
