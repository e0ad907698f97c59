/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * takes the place of a module that could not be created, with the reason.
 */
package com.atlassian.plugin.descriptors;

import com.atlassian.plugin.Plugin;

import org.dom4j.Element;

public class UnloadableModuleDescriptor extends AbstractModuleDescriptor<Void> {
  private String errorText;

  public UnloadableModuleDescriptor(Plugin plugin, Element element, String errorText) {
    this.errorText = errorText;
    Element copy = element.createCopy();
    copy.addAttribute("class", null);
    if (copy.attributeValue("key") == null) {
      copy.addAttribute("key", element.getName());
    }
    init(plugin, copy);
  }

  public String getErrorText() {
    return errorText;
  }

  public void setErrorText(String errorText) {
    this.errorText = errorText;
  }
}
