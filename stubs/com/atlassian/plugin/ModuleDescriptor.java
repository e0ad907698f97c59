/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * one module of a plug-in, created from an element of the plug-in's descriptor file.
 */
package com.atlassian.plugin;

import org.dom4j.Element;

public interface ModuleDescriptor<T> {
  String getKey();

  /** The plug-in key and the module key joined by a colon. */
  String getCompleteKey();

  String getPluginKey();

  String getName();

  T getModule();

  Class<? extends T> getModuleClass();

  Plugin getPlugin();

  void init(Plugin plugin, Element element) throws PluginParseException;

  void enabled();

  void disabled();
}
