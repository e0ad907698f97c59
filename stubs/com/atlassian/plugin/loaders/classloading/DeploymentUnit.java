/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * one plug-in file as a scan found it; a changed file is a new unit.
 */
package com.atlassian.plugin.loaders.classloading;

import java.io.File;

public class DeploymentUnit {
  private final File path;
  private final long lastModified;

  public DeploymentUnit(File path) {
    this.path = path;
    this.lastModified = path.lastModified();
  }

  public File getPath() {
    return path;
  }

  public long lastModified() {
    return lastModified;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof DeploymentUnit && ((DeploymentUnit) o).path.equals(path) && ((DeploymentUnit) o).lastModified == lastModified;
  }

  @Override
  public int hashCode() {
    return path.hashCode() * 31 + Long.hashCode(lastModified);
  }

  @Override
  public String toString() {
    return path.toString();
  }
}
