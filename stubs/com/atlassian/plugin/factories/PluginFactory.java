/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * makes a plug-in from a file it can read.
 */
package com.atlassian.plugin.factories;

import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.loaders.classloading.DeploymentUnit;

public interface PluginFactory {
  boolean canCreate(DeploymentUnit unit);

  Plugin create(DeploymentUnit unit, ModuleDescriptorFactory moduleDescriptorFactory) throws PluginParseException;
}
