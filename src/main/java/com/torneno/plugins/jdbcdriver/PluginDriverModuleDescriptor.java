package com.torneno.plugins.jdbcdriver;

import com.torneno.plugins.ExceptionHandlingModuleDescriptor;
import com.torneno.suiteapi.common.exceptions.AppianException;

/**
 * Module descriptor for JDBC driver plug-ins: its class is the plug-in's PluginDriverLoader, and
 * the module is added to the PluginDriverRegistry when enabled and removed when disabled.
 */
public class PluginDriverModuleDescriptor extends ExceptionHandlingModuleDescriptor<PluginDriverLoader> {
  private final PluginDriverRegistry pluginDriverRegistry;

  public PluginDriverModuleDescriptor(PluginDriverRegistry pluginDriverRegistry) {
    this.pluginDriverRegistry = pluginDriverRegistry;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Class<PluginDriverLoader> getModuleClass() {
    return (Class<PluginDriverLoader>) super.getModuleClass();
  }

  @Override
  protected void enabledInternal() throws AppianException {
    pluginDriverRegistry.register(this);
  }

  @Override
  protected void disabledInternal() {
    pluginDriverRegistry.unregister(this);
  }
}
