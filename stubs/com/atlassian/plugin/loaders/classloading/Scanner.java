/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * finds the plug-in files of a place.
 */
package com.atlassian.plugin.loaders.classloading;

import java.util.Collection;

public interface Scanner {
  /** Looks again; getDeploymentUnits then gives what this scan found. */
  void scan();

  Collection<DeploymentUnit> getDeploymentUnits();

  /** Deletes the unit's file. */
  void remove(DeploymentUnit unit);
}
