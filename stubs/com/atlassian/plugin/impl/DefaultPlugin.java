/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * a plug-in read from a descriptor file, whose classes and resources come from its class loader
 * (its own jar's, or the web app's for system plug-ins).
 */
package com.atlassian.plugin.impl;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.Resourced;
import com.atlassian.plugin.elements.ResourceDescriptor;
import com.atlassian.plugin.elements.ResourceLocation;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultPlugin implements Plugin {
  private final ClassLoader classLoader;
  private final Date dateLoaded = new Date();
  private final Map<String, ModuleDescriptor<?>> modules = new LinkedHashMap<String, ModuleDescriptor<?>>();
  private List<ResourceDescriptor> resources = new ArrayList<ResourceDescriptor>();
  private PluginInformation pluginInformation = new PluginInformation();
  private PluginState state = PluginState.INSTALLED;
  private String key;
  private String name;
  private String i18nNameKey;
  private int pluginsVersion = 1;
  private boolean enabledByDefault = true;
  private boolean systemPlugin;

  public DefaultPlugin(ClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  @Override
  public List<ResourceDescriptor> getResourceDescriptors() {
    return resources;
  }

  @Override
  public List<ResourceDescriptor> getResourceDescriptors(String type) {
    List<ResourceDescriptor> result = new ArrayList<ResourceDescriptor>();
    for (ResourceDescriptor rd : resources) {
      if (rd.getType().equals(type)) {
        result.add(rd);
      }
    }
    return result;
  }

  @Override
  public ResourceDescriptor getResourceDescriptor(String type, String name) {
    for (ResourceDescriptor rd : getResourceDescriptors(type)) {
      if (rd.getName().equals(name)) {
        return rd;
      }
    }
    return null;
  }

  @Override
  public ResourceLocation getResourceLocation(String type, String name) {
    ResourceDescriptor rd = getResourceDescriptor(type, name);
    return rd == null ? null : rd.getResourceLocation();
  }

  @Override
  public void setResources(Resourced resources) {
    this.resources = resources.getResourceDescriptors();
  }

  @Override
  public int getPluginsVersion() {
    return pluginsVersion;
  }

  @Override
  public void setPluginsVersion(int version) {
    this.pluginsVersion = version;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getI18nNameKey() {
    return i18nNameKey;
  }

  @Override
  public void setI18nNameKey(String i18nNameKey) {
    this.i18nNameKey = i18nNameKey;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public void setKey(String key) {
    this.key = key;
  }

  @Override
  public void addModuleDescriptor(ModuleDescriptor<?> moduleDescriptor) {
    modules.put(moduleDescriptor.getKey(), moduleDescriptor);
  }

  @Override
  public Collection<ModuleDescriptor<?>> getModuleDescriptors() {
    return Collections.unmodifiableCollection(modules.values());
  }

  @Override
  public ModuleDescriptor<?> getModuleDescriptor(String key) {
    return modules.get(key);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <M> List<ModuleDescriptor<M>> getModuleDescriptorsByModuleClass(Class<M> moduleClass) {
    List<ModuleDescriptor<M>> result = new ArrayList<ModuleDescriptor<M>>();
    for (ModuleDescriptor<?> md : modules.values()) {
      if (md.getModuleClass() != null && moduleClass.isAssignableFrom(md.getModuleClass())) {
        result.add((ModuleDescriptor<M>) md);
      }
    }
    return result;
  }

  /** Older versions of the same key sort first. */
  @Override
  public int compareTo(Plugin o) {
    int byKey = String.valueOf(key).compareTo(String.valueOf(o.getKey()));
    return byKey != 0 ? byKey : compareVersions(pluginInformation.getVersion(), o.getPluginInformation().getVersion());
  }

  /** Compares dotted versions part by part, numerically where both parts are numbers. */
  public static int compareVersions(String a, String b) {
    String[] pa = String.valueOf(a).split("[.-]");
    String[] pb = String.valueOf(b).split("[.-]");
    for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
      String x = i < pa.length ? pa[i] : "0";
      String y = i < pb.length ? pb[i] : "0";
      int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
      if (c != 0) {
        return c;
      }
    }
    return 0;
  }

  @Override
  public boolean isEnabledByDefault() {
    return enabledByDefault;
  }

  @Override
  public void setEnabledByDefault(boolean enabledByDefault) {
    this.enabledByDefault = enabledByDefault;
  }

  @Override
  public PluginInformation getPluginInformation() {
    return pluginInformation;
  }

  @Override
  public void setPluginInformation(PluginInformation pluginInformation) {
    this.pluginInformation = pluginInformation;
  }

  @Override
  public PluginState getPluginState() {
    return state;
  }

  @Override
  public boolean isEnabled() {
    return state == PluginState.ENABLED;
  }

  @Override
  public void setEnabled(boolean enabled) {
    state = enabled ? PluginState.ENABLED : PluginState.DISABLED;
  }

  @Override
  public boolean isSystemPlugin() {
    return systemPlugin;
  }

  @Override
  public void setSystemPlugin(boolean system) {
    this.systemPlugin = system;
  }

  @Override
  public boolean containsSystemModule() {
    return systemPlugin;
  }

  @Override
  public boolean isBundledPlugin() {
    return systemPlugin;
  }

  @Override
  public Date getDateLoaded() {
    return dateLoaded;
  }

  @Override
  public boolean isUninstallable() {
    return !systemPlugin;
  }

  @Override
  public boolean isDeleteable() {
    return !systemPlugin;
  }

  @Override
  public boolean isDynamicallyLoaded() {
    return !systemPlugin;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> Class<T> loadClass(String clazz, Class<?> callingClass) throws ClassNotFoundException {
    return (Class<T>) Class.forName(clazz, true, classLoader);
  }

  @Override
  public ClassLoader getClassLoader() {
    return classLoader;
  }

  @Override
  public URL getResource(String path) {
    return classLoader.getResource(path.startsWith("/") ? path.substring(1) : path);
  }

  @Override
  public InputStream getResourceAsStream(String name) {
    return classLoader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
  }

  /** Releases the plug-in's own jar. */
  @Override
  public void close() {
    if (!systemPlugin && classLoader instanceof Closeable) {
      try {
        ((Closeable) classLoader).close();
      } catch (IOException e) {
        throw new PluginException(e);
      }
    }
  }

  @Override
  public void install() throws PluginException {
    state = PluginState.INSTALLED;
  }

  @Override
  public void uninstall() throws PluginException {
    state = PluginState.UNINSTALLED;
    close();
  }

  @Override
  public void enable() throws PluginException {
    setEnabled(true);
  }

  @Override
  public void disable() throws PluginException {
    setEnabled(false);
  }

  @Override
  public Set<String> getRequiredPlugins() {
    // Always empty in this stub, whatever the descriptor holds; in the library, plug-ins that
    // depend on other plug-ins report those plug-ins' keys here.
    return Collections.emptySet();
  }

  @Override
  public String toString() {
    return key + " " + pluginInformation.getVersion();
  }
}
