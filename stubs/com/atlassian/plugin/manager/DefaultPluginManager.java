/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * installs what the loaders find, enables and disables plug-ins with their modules, and tells the
 * event manager. A plug-in whose key is installed replaces it when its version is not lower.
 */
package com.atlassian.plugin.manager;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.event.PluginEventManager;
import com.atlassian.plugin.event.events.PluginDisabledEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.event.events.PluginFrameworkStartedEvent;
import com.atlassian.plugin.impl.DefaultPlugin;
import com.atlassian.plugin.impl.UnloadablePlugin;
import com.atlassian.plugin.loaders.PluginLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DefaultPluginManager implements PluginController, PluginAccessor {
  private static final Logger LOG = Logger.getLogger(DefaultPluginManager.class);
  private final List<PluginLoader> pluginLoaders;
  private final ModuleDescriptorFactory moduleDescriptorFactory;
  private final PluginEventManager pluginEventManager;
  private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
  private final Map<String, PluginLoader> loaderOfPlugin = new LinkedHashMap<String, PluginLoader>();
  private final Set<ModuleDescriptor<?>> enabledModules = Collections.newSetFromMap(new IdentityHashMap<ModuleDescriptor<?>, Boolean>());

  public DefaultPluginManager(List<PluginLoader> pluginLoaders, ModuleDescriptorFactory moduleDescriptorFactory,
      PluginEventManager pluginEventManager) {
    this.pluginLoaders = pluginLoaders;
    this.moduleDescriptorFactory = moduleDescriptorFactory;
    this.pluginEventManager = pluginEventManager;
  }

  /** Loads and enables every plug-in of every loader, then announces the start. */
  public synchronized void init() {
    for (PluginLoader loader : pluginLoaders) {
      addPlugins(loader, loader.loadAllPlugins(moduleDescriptorFactory));
    }
    pluginEventManager.broadcast(new PluginFrameworkStartedEvent(this));
  }

  /** Disables every plug-in and forgets them all. */
  public synchronized void shutdown() {
    List<Plugin> all = new ArrayList<Plugin>(plugins.values());
    Collections.reverse(all);
    for (Plugin plugin : all) {
      if (plugin.isEnabled()) {
        disable(plugin);
      }
      plugin.close();
    }
    // No shutdown event is broadcast in this stub, unlike the framework's manager, which announces
    // the framework's shutdown.
    plugins.clear();
    loaderOfPlugin.clear();
  }

  @Override
  public synchronized int scanForNewPlugins() {
    int found = 0;
    for (PluginLoader loader : pluginLoaders) {
      if (loader.supportsAddition()) {
        Collection<Plugin> added = loader.addFoundPlugins(moduleDescriptorFactory);
        addPlugins(loader, added);
        found += added.size();
      }
    }
    return found;
  }

  private void addPlugins(PluginLoader loader, Collection<Plugin> found) {
    for (Plugin plugin : found) {
      Plugin installed = plugins.get(plugin.getKey());
      if (installed != null) {
        if (plugin instanceof UnloadablePlugin
            || DefaultPlugin.compareVersions(plugin.getPluginInformation().getVersion(), installed.getPluginInformation().getVersion()) < 0) {
          LOG.warn("Plug-in " + plugin + " not installed: " + installed + " is installed");
          continue;
        }
        replacePlugin(installed, plugin);
      }
      plugins.put(plugin.getKey(), plugin);
      loaderOfPlugin.put(plugin.getKey(), loader);
      if (!(plugin instanceof UnloadablePlugin) && plugin.isEnabledByDefault() && isPluginEnabledByDefault(plugin)) {
        enable(plugin);
      }
    }
  }

  /** Takes out the installed plug-in that a newer one of the same key replaces. */
  protected void replacePlugin(Plugin installed, Plugin replacement) {
    uninstall(installed);
  }

  /** Whether a plug-in is enabled when it is installed. */
  protected boolean isPluginEnabledByDefault(Plugin plugin) {
    // Always true in this stub, unlike the framework's manager, which asks its persistent state
    // store whether the plug-in is enabled.
    return true;
  }

  /** Whether a module is enabled with its plug-in. */
  protected boolean isModuleEnabledByDefault(ModuleDescriptor<?> module) {
    // Always true in this stub, unlike the framework's manager, which asks its persistent state
    // store for the module's state.
    return true;
  }

  private void enable(Plugin plugin) {
    List<ModuleDescriptor<?>> enabled = new ArrayList<ModuleDescriptor<?>>();
    try {
      plugin.enable();
      for (ModuleDescriptor<?> module : plugin.getModuleDescriptors()) {
        if (isModuleEnabledByDefault(module)) {
          // No module-enabled event is broadcast here, unlike the framework's manager, which sends
          // one for each module it enables.
          module.enabled();
          enabled.add(module);
          enabledModules.add(module);
        }
      }
    } catch (RuntimeException e) {
      LOG.debug("Plug-in " + plugin + " not enabled", e);
      Collections.reverse(enabled);
      for (ModuleDescriptor<?> module : enabled) {
        enabledModules.remove(module);
        module.disabled();
      }
      plugin.setEnabled(false);
      return;
    }
    pluginEventManager.broadcast(new PluginEnabledEvent(plugin));
  }

  private void disable(Plugin plugin) {
    List<ModuleDescriptor<?>> modules = new ArrayList<ModuleDescriptor<?>>(plugin.getModuleDescriptors());
    Collections.reverse(modules);
    for (ModuleDescriptor<?> module : modules) {
      if (enabledModules.remove(module)) {
        // No module-disabled event is broadcast here, unlike the framework's manager, which sends
        // one for each module it disables.
        module.disabled();
      }
    }
    plugin.disable();
    pluginEventManager.broadcast(new PluginDisabledEvent(plugin));
  }

  private Plugin getInstalled(String key) {
    Plugin plugin = plugins.get(key);
    if (plugin == null) {
      throw new PluginException("No plug-in with key " + key + " is installed");
    }
    return plugin;
  }

  @Override
  public synchronized void enablePlugin(String key) {
    Plugin plugin = getInstalled(key);
    if (!plugin.isEnabled()) {
      enable(plugin);
    }
  }

  @Override
  public synchronized void disablePlugin(String key) {
    Plugin plugin = getInstalled(key);
    if (plugin.isEnabled()) {
      disable(plugin);
    }
  }

  /** Disables the plug-in and has its loader remove it; the plug-in given may stand for the installed one. */
  @Override
  public synchronized void uninstall(Plugin plugin) throws PluginException {
    if (plugin.isEnabled()) {
      disable(plugin);
    }
    PluginLoader loader = loaderOfPlugin.get(plugin.getKey());
    if (loader == null || !loader.supportsRemoval()) {
      throw new PluginException("Plug-in " + plugin.getKey() + " cannot be removed");
    }
    loader.removePlugin(plugin);
    if (plugin.equals(plugins.get(plugin.getKey()))) {
      plugins.remove(plugin.getKey());
      loaderOfPlugin.remove(plugin.getKey());
    }
  }

  @Override
  public synchronized Collection<Plugin> getPlugins() {
    return new ArrayList<Plugin>(plugins.values());
  }

  @Override
  public synchronized Collection<Plugin> getEnabledPlugins() {
    List<Plugin> enabled = new ArrayList<Plugin>();
    for (Plugin plugin : plugins.values()) {
      if (plugin.isEnabled()) {
        enabled.add(plugin);
      }
    }
    return enabled;
  }

  @Override
  public synchronized Plugin getPlugin(String key) {
    return plugins.get(key);
  }

  @Override
  public synchronized boolean isPluginEnabled(String key) {
    Plugin plugin = plugins.get(key);
    return plugin != null && plugin.isEnabled();
  }
}
