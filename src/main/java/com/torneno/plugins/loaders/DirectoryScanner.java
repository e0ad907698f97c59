/*
 * Lists the .jar files of one directory as deployment units and deletes them on request. scan
 * replaces the whole list, so getDeploymentUnits reflects the directory as of the last scan, and
 * remove drops a unit from that list. The object's lock guards the list.
 */
package com.torneno.plugins.loaders;

import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.loaders.classloading.DeploymentUnit;
import com.atlassian.plugin.loaders.classloading.Scanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Finds the plug-in jars of one directory.
 */
public class DirectoryScanner implements Scanner {
  private static final Logger LOG = Logger.getLogger(DirectoryScanner.class);
  private final File directory;
  private List<DeploymentUnit> units = new ArrayList<DeploymentUnit>();

  public DirectoryScanner(File directory) {
    this.directory = directory;
  }

  @Override
  public synchronized void scan() {
    // listFiles gives null for a missing or unreadable directory, which leaves an empty list
    // instead of a failure.
    File[] jars = directory.listFiles((dir, name) -> name.endsWith(".jar"));
    List<DeploymentUnit> found = new ArrayList<DeploymentUnit>();
    if (jars != null) {
      // Sorting by path keeps the order of units independent of the file system's listing order.
      Arrays.sort(jars);
      for (File jar : jars) {
        found.add(new DeploymentUnit(jar));
      }
    }
    // A new list is assigned rather than the old one being cleared, so a view returned earlier
    // keeps showing the previous scan.
    units = found;
  }

  @Override
  public synchronized Collection<DeploymentUnit> getDeploymentUnits() {
    return Collections.unmodifiableList(units);
  }

  @Override
  public void remove(DeploymentUnit unit) {
    remove(unit, false);
  }

  /**
   * Deletes the unit's jar. A jar that cannot be deleted now (still in use) fails the removal, or,
   * with deleteOnExitIfLocked, is deleted when the application stops.
   */
  public synchronized void remove(DeploymentUnit unit, boolean deleteOnExitIfLocked) {
    File jar = unit.getPath();
    if (jar.exists() && !jar.delete()) {
      if (!deleteOnExitIfLocked) {
        throw new PluginException("Cannot delete " + jar);
      }
      LOG.warn("Cannot delete " + jar + " now; it is deleted when the application stops");
      jar.deleteOnExit();
    }
    // The unit is dropped from the list even when its jar is only marked for deletion at exit.
    units.remove(unit);
  }
}
