/*
 * Declares the lookup for summaries of enabled plugins.
 */
package com.torneno.plugins.cfg;

import com.torneno.type.cdt.PluginInfo;

import java.util.List;

public interface PluginConfigurationService {
  public List<PluginInfo> getEnabledPluginsInfo();
}
