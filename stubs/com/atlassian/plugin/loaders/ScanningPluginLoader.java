/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * loads a plug-in from each unit its scanner finds, through the first factory that can read it.
 */
package com.atlassian.plugin.loaders;

import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.event.PluginEventManager;
import com.atlassian.plugin.factories.PluginFactory;
import com.atlassian.plugin.impl.UnloadablePlugin;
import com.atlassian.plugin.loaders.classloading.DeploymentUnit;
import com.atlassian.plugin.loaders.classloading.Scanner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScanningPluginLoader implements PluginLoader {
  protected final Scanner scanner;
  protected final Map<DeploymentUnit, Plugin> plugins = new LinkedHashMap<DeploymentUnit, Plugin>();
  private final List<PluginFactory> pluginFactories;

  public ScanningPluginLoader(Scanner scanner, List<PluginFactory> pluginFactories, PluginEventManager pluginEventManager) {
    this.scanner = scanner;
    // The event manager is ignored in this stub, unlike the framework's loader, which registers
    // itself with it to hear of the framework's shutdown.
    this.pluginFactories = pluginFactories;
  }

  @Override
  public Collection<Plugin> loadAllPlugins(ModuleDescriptorFactory moduleDescriptorFactory) throws PluginParseException {
    addFoundPlugins(moduleDescriptorFactory);
    return new ArrayList<Plugin>(plugins.values());
  }

  @Override
  public Collection<Plugin> addFoundPlugins(ModuleDescriptorFactory moduleDescriptorFactory) throws PluginParseException {
    scanner.scan();
    List<Plugin> found = new ArrayList<Plugin>();
    for (DeploymentUnit unit : scanner.getDeploymentUnits()) {
      if (!plugins.containsKey(unit)) {
        Plugin plugin = deployPluginFromUnit(unit, moduleDescriptorFactory);
        plugins.put(unit, plugin);
        found.add(plugin);
      }
    }
    return found;
  }

  /** The plug-in of the unit, or an UnloadablePlugin keyed by the file name that says why not. */
  protected Plugin deployPluginFromUnit(DeploymentUnit deploymentUnit, ModuleDescriptorFactory moduleDescriptorFactory) {
    String error = "No plugin factories found for plugin file " + deploymentUnit;
    for (PluginFactory factory : pluginFactories) {
      if (factory.canCreate(deploymentUnit)) {
        try {
          return factory.create(deploymentUnit, moduleDescriptorFactory);
        } catch (RuntimeException e) {
          error = "Cannot load plugin file " + deploymentUnit + ": " + e.getMessage();
          break;
        }
      }
    }
    UnloadablePlugin plugin = new UnloadablePlugin(error);
    plugin.setKey(deploymentUnit.getPath().getName());
    plugin.setName(deploymentUnit.getPath().getName());
    return plugin;
  }

  @Override
  public boolean supportsAddition() {
    return true;
  }

  @Override
  public boolean supportsRemoval() {
    return true;
  }

  @Override
  public void removePlugin(Plugin plugin) throws PluginException {
    // An enabled plug-in is removed too in this stub, whereas the framework's loader refuses, with
    // a PluginException, one that is enabled or cannot be uninstalled.
    for (Map.Entry<DeploymentUnit, Plugin> entry : plugins.entrySet()) {
      if (entry.getValue() == plugin) {
        plugin.uninstall();
        scanner.remove(entry.getKey());
        plugins.remove(entry.getKey());
        return;
      }
    }
    throw new PluginException("Plug-in " + plugin.getKey() + " was not loaded here");
  }
}
