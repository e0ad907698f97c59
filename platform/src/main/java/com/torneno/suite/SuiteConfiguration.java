package com.torneno.suite;

import com.torneno.common.config.AbstractConfiguration;

import java.net.URI;

/**
 * The suite's settings (prefix conf.suite).
 */
public class SuiteConfiguration extends AbstractConfiguration {
  public SuiteConfiguration() {
    super("conf.suite");
  }

  /** The folder that relative paths of other settings start from. */
  public String getBasePath() {
    return getString("base-path", System.getProperty("user.dir"));
  }

  /** The address users reach the suite at. */
  public URI getPublicSchemeLinkRoot() {
    return URI.create(getString("public-link-root", "http://localhost:8080/suite"));
  }
}
