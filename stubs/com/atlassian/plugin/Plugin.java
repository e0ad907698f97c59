/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * a loaded plug-in, its modules, resources, class loader and state.
 */
package com.atlassian.plugin;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

public interface Plugin extends Resourced, Comparable<Plugin> {
  int getPluginsVersion();

  void setPluginsVersion(int version);

  String getName();

  void setName(String name);

  String getI18nNameKey();

  void setI18nNameKey(String i18nNameKey);

  String getKey();

  void setKey(String key);

  void addModuleDescriptor(ModuleDescriptor<?> moduleDescriptor);

  Collection<ModuleDescriptor<?>> getModuleDescriptors();

  ModuleDescriptor<?> getModuleDescriptor(String key);

  <M> List<ModuleDescriptor<M>> getModuleDescriptorsByModuleClass(Class<M> moduleClass);

  boolean isEnabledByDefault();

  void setEnabledByDefault(boolean enabledByDefault);

  PluginInformation getPluginInformation();

  void setPluginInformation(PluginInformation pluginInformation);

  void setResources(Resourced resources);

  PluginState getPluginState();

  boolean isEnabled();

  boolean isSystemPlugin();

  void setSystemPlugin(boolean system);

  boolean containsSystemModule();

  boolean isBundledPlugin();

  Date getDateLoaded();

  boolean isUninstallable();

  boolean isDeleteable();

  boolean isDynamicallyLoaded();

  <T> Class<T> loadClass(String clazz, Class<?> callingClass) throws ClassNotFoundException;

  ClassLoader getClassLoader();

  URL getResource(String path);

  InputStream getResourceAsStream(String name);

  void setEnabled(boolean enabled);

  void close();

  void install() throws PluginException;

  void uninstall() throws PluginException;

  void enable() throws PluginException;

  void disable() throws PluginException;

  Set<String> getRequiredPlugins();
}
