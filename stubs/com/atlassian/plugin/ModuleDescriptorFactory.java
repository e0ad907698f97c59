/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * makes a new module descriptor for an element name of the descriptor file.
 */
package com.atlassian.plugin;

public interface ModuleDescriptorFactory {
  /** A new descriptor for the module type, or null when the type is unknown. */
  ModuleDescriptor<?> getModuleDescriptor(String type);
}
