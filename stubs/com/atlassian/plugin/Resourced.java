/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * something that lists resource descriptors.
 */
package com.atlassian.plugin;

import com.atlassian.plugin.elements.ResourceDescriptor;
import com.atlassian.plugin.elements.ResourceLocation;

import java.util.List;

public interface Resourced {
  List<ResourceDescriptor> getResourceDescriptors();

  List<ResourceDescriptor> getResourceDescriptors(String type);

  ResourceDescriptor getResourceDescriptor(String type, String name);

  ResourceLocation getResourceLocation(String type, String name);
}
