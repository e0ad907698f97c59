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

  /** Where the installers are, under the web app. */
  public String getInstallersPath() {
    return getString("installers.path", "/installers");
  }

  public String getInstallerFilenameOutlook() {
    return getString("installer.outlook.filename", "OutlookAddIn");
  }

  public String getInstallerExtensionOutlook() {
    return getString("installer.outlook.extension", "msi");
  }
}
