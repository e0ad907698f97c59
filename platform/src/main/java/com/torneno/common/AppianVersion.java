package com.torneno.common;

import com.atlassian.plugin.impl.DefaultPlugin;

/**
 * A dotted application version, such as the running one that plug-ins name as their minimum or
 * maximum.
 */
public class AppianVersion implements Comparable<AppianVersion> {
  private static final AppianVersion CURRENT = new AppianVersion("1.0");
  private final String version;

  public AppianVersion(String version) {
    this.version = version;
  }

  public static AppianVersion getCurrent() {
    return CURRENT;
  }

  @Override
  public int compareTo(AppianVersion o) {
    return DefaultPlugin.compareVersions(version, o.version);
  }

  @Override
  public String toString() {
    return version;
  }
}
