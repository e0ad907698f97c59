/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * the common part of module descriptors: key, name and module class read from the element.
 */
package com.atlassian.plugin.descriptors;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginParseException;

import org.dom4j.Element;

public abstract class AbstractModuleDescriptor<T> implements ModuleDescriptor<T> {
  private String key;
  private String name;
  private Plugin plugin;
  private Class<? extends T> moduleClass;

  @Override
  public void init(Plugin plugin, Element element) throws PluginParseException {
    this.plugin = plugin;
    this.key = element.attributeValue("key");
    this.name = element.attributeValue("name");
    if (key == null) {
      throw new PluginParseException("Module element <" + element.getName() + "> of plug-in " + plugin.getKey() + " has no key");
    }
    String className = element.attributeValue("class");
    if (className != null) {
      try {
        moduleClass = plugin.loadClass(className, getClass());
      } catch (ClassNotFoundException | LinkageError e) {
        throw new PluginParseException("Cannot load class " + className + " of module " + getCompleteKey(), e);
      }
    }
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public String getCompleteKey() {
    return getPluginKey() + ":" + key;
  }

  @Override
  public String getPluginKey() {
    return plugin.getKey();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Plugin getPlugin() {
    return plugin;
  }

  @Override
  public Class<? extends T> getModuleClass() {
    return moduleClass;
  }

  /** A new instance of the module class. */
  @Override
  public T getModule() {
    // This stub makes a new instance of the module class on every call, unlike the library, where
    // getModule is abstract and each descriptor type supplies its own module.
    try {
      return moduleClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create module " + getCompleteKey(), e);
    }
  }

  @Override
  public void enabled() {
  }

  @Override
  public void disabled() {
  }
}
