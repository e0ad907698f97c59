/*
 * Loads a plugin's JDBC driver class and logo from keys in a properties resource found through
 * this class. Each property lookup re-reads the file, and a null or empty class name or logo path
 * is rejected with IllegalStateException. getLogo opens the resource at the configured path. main
 * lets a driver class name be checked from the command line, exiting with 0 when the class loads
 * and instantiates and with 1 otherwise.
 */
package com.torneno.plugins.jdbcdriver;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Driver;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This driver loader is used to load a driver packaged in a plugin jar. The driver class name and the logo path
 * are read from the /conf/custom.properties file in the jar.
 */
public class PluginDriverLoaderImpl implements PluginDriverLoader {

  private static final String DEFAULT_CLASS_NAME_KEY = "driverLoader.className";
  private static final String LOGO_PATH_KEY = "driverLoader.logoPath";

  private static final Logger LOG = LoggerFactory.getLogger(PluginDriverLoaderImpl.class);

  /**
   * Main entry point for driver testing
   */
  public static void main (String[] args) {
    try {
      getDriverClass(args[0]).newInstance();
      System.exit(0);
    } catch (Exception e) {
      System.out.println("Failed to load the driver class " + args[0] + " with exception " + e);
      e.printStackTrace(System.out);
      System.exit(1);
    }
  }

  @Override
  public Class<? extends Driver> getDriverClass() throws Exception {
      String driverClassName = getDriverClassName();
      return getDriverClass(driverClassName);
  }

  @Override
  public String getLogoFilePath() throws Exception {
    String logoFilePath = getProperty(LOGO_PATH_KEY);
    if (logoFilePath == null || "".equals(logoFilePath)) {
      LOG.error("Empty or null logo filepath found in plugin driver property file");
      throw new IllegalStateException("Empty or null logo filepath found in plugin driver property file");
    }
    return logoFilePath;
  }

  @Override
  public InputStream getLogo() throws Exception {
    String logoFilePath = getLogoFilePath();

    // Get the logo file at the specified path
    InputStream logoInputStream = PluginDriverLoaderImpl.class.getResourceAsStream(logoFilePath);
    // getResourceAsStream returns null when no resource exists at the path, and that case is
    // turned into an exception here; the caller must close the returned stream.
    if (logoInputStream == null) {
      throw new IllegalStateException("No resource with the name " + logoFilePath + " found in the plugin jar.");
    }
    return logoInputStream;
  }

  private static Class<? extends Driver> getDriverClass(String driverClassName) throws Exception {
    // Class.forName throws when the name cannot be loaded. The assignability check then rejects
    // any class that is not a java.sql.Driver, which is what makes the unchecked cast below hold.
    Class<?> driverClass = Class.forName(driverClassName);

    if (!Driver.class.isAssignableFrom(driverClass)) {
      LOG.error("Provided class name [{}] is not Driver", driverClassName);
      throw new IllegalStateException("Provided Driver class is not a Driver");
    }

    return (Class<? extends Driver>) driverClass;
  }

  private String getDriverClassName() throws Exception {
    String driverClassName = getProperty(DEFAULT_CLASS_NAME_KEY);
        if (driverClassName == null || "".equals(driverClassName)) {
            LOG.error("Empty or null driver class name found in plugin driver property file");
            throw new IllegalStateException("Empty or null driver class name found in plugin driver property file");
        }
        return driverClassName;
    }

    private String getProperty(String key) throws Exception{
        // When the resource is missing, getResourceAsStream gives null and Properties.load throws
        // NullPointerException. That is why it is caught along with IOException, logged and
        // rethrown unchanged; try-with-resources accepts the null stream.
        try (InputStream inputStream = PluginDriverLoaderImpl.class.getResourceAsStream("/conf/custom.properties")) {
            Properties prop = new Properties();

            prop.load(inputStream);
            return prop.getProperty(key);
        } catch (IOException|NullPointerException e) {
            LOG.error("Error retrieving default class name from properties file", e);
            throw e;
        }
    }
}
