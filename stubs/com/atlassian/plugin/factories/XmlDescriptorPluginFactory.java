/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * makes a plug-in from a jar that holds the descriptor file, with the jar's own class loader (the
 * jar's classes first, then the web app's).
 */
package com.atlassian.plugin.factories;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.descriptors.UnloadableModuleDescriptor;
import com.atlassian.plugin.elements.ResourceDescriptor;
import com.atlassian.plugin.impl.DefaultPlugin;
import com.atlassian.plugin.impl.UnloadablePlugin;
import com.atlassian.plugin.loaders.classloading.DeploymentUnit;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XmlDescriptorPluginFactory implements PluginFactory {
  private final String descriptorFilename;

  public XmlDescriptorPluginFactory(String descriptorFilename) {
    this.descriptorFilename = descriptorFilename;
  }

  @Override
  public boolean canCreate(DeploymentUnit unit) {
    try (JarFile jar = new JarFile(unit.getPath())) {
      return jar.getEntry(descriptorFilename) != null;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public Plugin create(DeploymentUnit unit, ModuleDescriptorFactory moduleDescriptorFactory) throws PluginParseException {
    URLClassLoader classLoader;
    try {
      classLoader = new URLClassLoader(new URL[] {unit.getPath().toURI().toURL()}, getClass().getClassLoader()) {
        // The jar's own classes come before the web app's of the same name.
        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
          synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null && !name.startsWith("java.")) {
              try {
                type = findClass(name);
              } catch (ClassNotFoundException e) {
                // not in the jar
              }
            }
            return type != null ? type : super.loadClass(name, resolve);
          }
        }
      };
    } catch (IOException e) {
      throw new PluginParseException("Cannot open " + unit, e);
    }
    DefaultPlugin plugin = new DefaultPlugin(classLoader);
    try (JarFile jar = new JarFile(unit.getPath()); InputStream in = jar.getInputStream(jar.getEntry(descriptorFilename))) {
      Plugin result = configure(plugin, in, moduleDescriptorFactory);
      if (result != plugin) {
        plugin.close();
      }
      return result;
    } catch (IOException | RuntimeException e) {
      plugin.close();
      throw new PluginParseException("Cannot read " + descriptorFilename + " of " + unit + ": " + e.getMessage(), e);
    }
  }

  /**
   * Reads the descriptor into the plug-in: its key, name, plugins-version, plugin-info, resources
   * and one module per other element. A module that cannot be made turns the whole plug-in into an
   * UnloadablePlugin that lists it.
   */
  @SuppressWarnings("unchecked")
  public static Plugin configure(DefaultPlugin plugin, InputStream descriptor, ModuleDescriptorFactory moduleDescriptorFactory)
      throws PluginParseException {
    Element root;
    try {
      Document document = new SAXReader().read(descriptor);
      root = document.getRootElement();
    } catch (DocumentException e) {
      throw new PluginParseException("Malformed descriptor: " + e.getMessage(), e);
    }
    if (root.attributeValue("key") == null) {
      throw new PluginParseException("The descriptor has no plug-in key");
    }
    plugin.setKey(root.attributeValue("key"));
    plugin.setName(root.attributeValue("name"));
    plugin.setI18nNameKey(root.attributeValue("i18n-name-key"));
    plugin.setPluginsVersion(Integer.parseInt(root.attributeValue("plugins-version", "1")));
    Element info = root.element("plugin-info");
    if (info != null) {
      plugin.getPluginInformation().setDescription(info.elementTextTrim("description"));
      if (info.element("version") != null) {
        plugin.getPluginInformation().setVersion(info.elementTextTrim("version"));
      }
      Element appVersion = info.element("application-version");
      if (appVersion != null) {
        plugin.getPluginInformation().setMinVersion(appVersion.attributeValue("min"));
        plugin.getPluginInformation().setMaxVersion(appVersion.attributeValue("max"));
      }
      for (Element param : (List<Element>) info.elements("param")) {
        plugin.getPluginInformation().getParameters().put(param.attributeValue("name"), param.getTextTrim());
      }
    }
    List<String> failed = new ArrayList<String>();
    for (Element element : (List<Element>) root.elements()) {
      if (element.getName().equals("plugin-info")) {
        continue;
      }
      if (element.getName().equals("resource")) {
        plugin.getResourceDescriptors().add(new ResourceDescriptor(element.attributeValue("type"), element.attributeValue("name"),
            element.attributeValue("location")));
        continue;
      }
      ModuleDescriptor<?> md = moduleDescriptorFactory.getModuleDescriptor(element.getName());
      try {
        if (md == null) {
          throw new PluginParseException("No module descriptor found for module type <" + element.getName() + ">");
        }
        md.init(plugin, element);
      } catch (PluginException | LinkageError e) {
        md = new UnloadableModuleDescriptor(plugin, element, e.getMessage());
        failed.add(md.getKey());
      }
      plugin.addModuleDescriptor(md);
    }
    if (failed.isEmpty()) {
      return plugin;
    }
    UnloadablePlugin unloadable = new UnloadablePlugin(plugin, "Cannot load module(s) " + failed);
    for (ModuleDescriptor<?> md : plugin.getModuleDescriptors()) {
      unloadable.addModuleDescriptor(md);
    }
    return unloadable;
  }
}
