package com.torneno.plugins.jdbcdriver;

import java.io.InputStream;
import java.sql.Driver;

/**
 * The module class of a JDBC driver plug-in: gives the plug-in's driver class and its logo.
 */
public interface PluginDriverLoader {
  Class<? extends Driver> getDriverClass() throws Exception;

  String getLogoFilePath() throws Exception;

  InputStream getLogo() throws Exception;
}
