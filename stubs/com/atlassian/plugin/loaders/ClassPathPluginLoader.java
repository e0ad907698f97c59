/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * loads the system plug-ins: every descriptor file on the web app's own class path.
 */
package com.atlassian.plugin.loaders;

import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.factories.XmlDescriptorPluginFactory;
import com.atlassian.plugin.impl.DefaultPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class ClassPathPluginLoader implements PluginLoader {
  private final String descriptorFilename;

  public ClassPathPluginLoader(String descriptorFilename) {
    this.descriptorFilename = descriptorFilename;
  }

  @Override
  public Collection<Plugin> loadAllPlugins(ModuleDescriptorFactory moduleDescriptorFactory) throws PluginParseException {
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    List<Plugin> plugins = new ArrayList<Plugin>();
    try {
      Enumeration<URL> descriptors = classLoader.getResources(descriptorFilename);
      while (descriptors.hasMoreElements()) {
        DefaultPlugin plugin = new DefaultPlugin(classLoader);
        plugin.setSystemPlugin(true);
        try (InputStream in = descriptors.nextElement().openStream()) {
          plugins.add(XmlDescriptorPluginFactory.configure(plugin, in, moduleDescriptorFactory));
        }
      }
    } catch (IOException e) {
      throw new PluginParseException("Cannot read " + descriptorFilename + " from the class path", e);
    }
    return plugins;
  }

  @Override
  public Collection<Plugin> addFoundPlugins(ModuleDescriptorFactory moduleDescriptorFactory) {
    return Collections.emptyList();
  }

  @Override
  public boolean supportsAddition() {
    return false;
  }

  @Override
  public boolean supportsRemoval() {
    return false;
  }

  @Override
  public void removePlugin(Plugin plugin) throws PluginException {
    throw new PluginException("System plug-in " + plugin.getKey() + " cannot be removed");
  }
}
