package com.torneno.connectedsystems.templateframework.registry.v2;

import java.io.InputStream;
import java.util.Date;
import java.util.function.Function;

/**
 * The logo of a connected system template: its path, when it was last changed, and what reads it
 * (given the path).
 */
public class CstLogoInfo {
  private Date lastModifiedTime;
  private String defaultPath;
  private Function<String, InputStream> logoProvider;

  public Date getLastModifiedTime() {
    return lastModifiedTime;
  }

  public void setLastModifiedTime(Date lastModifiedTime) {
    this.lastModifiedTime = lastModifiedTime;
  }

  public String getDefaultPath() {
    return defaultPath;
  }

  public void setDefaultPath(String defaultPath) {
    this.defaultPath = defaultPath;
  }

  public void setLogoProvider(Function<String, InputStream> logoProvider) {
    this.logoProvider = logoProvider;
  }

  /** The logo read by the provider, or null when it cannot be read. */
  public InputStream getLogo() {
    return logoProvider.apply(defaultPath);
  }
}
