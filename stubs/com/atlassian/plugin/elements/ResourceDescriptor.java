/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * a resource element of a descriptor file (type, name, location inside the plug-in).
 */
package com.atlassian.plugin.elements;

public class ResourceDescriptor {
  private final String type;
  private final String name;
  private final String location;

  public ResourceDescriptor(String type, String name, String location) {
    this.type = type;
    this.name = name;
    this.location = location;
  }

  public String getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public String getLocation() {
    return location;
  }

  public ResourceLocation getResourceLocation() {
    return new ResourceLocation(location, name, type);
  }
}
