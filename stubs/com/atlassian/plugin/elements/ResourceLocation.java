/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * where a named resource of a plug-in is found.
 */
package com.atlassian.plugin.elements;

public class ResourceLocation {
  private final String location;
  private final String name;
  private final String type;

  public ResourceLocation(String location, String name, String type) {
    this.location = location;
    this.name = name;
    this.type = type;
  }

  public String getLocation() {
    return location;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }
}
