/*
 * Reads the settings under one prefix from a composite of the system properties and
 * suite.properties. The first source that has a key gives its value. Subclasses pass the prefix,
 * and getString and getList take keys relative to it.
 */
package com.torneno.common.config;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.SystemConfiguration;

/**
 * Settings under one prefix, from the system properties first and then the settings file
 * suite.properties on the class path.
 */
public abstract class AbstractConfiguration {
  private static final String SETTINGS_FILE = "suite.properties";
  private final Configuration configuration;

  protected AbstractConfiguration(String prefix) {
    CompositeConfiguration all = new CompositeConfiguration();
    all.addConfiguration(new SystemConfiguration());
    try {
      // This is added after the system properties, so a system property overrides the same key in
      // the file. A missing or unreadable file stops construction.
      all.addConfiguration(new PropertiesConfiguration(SETTINGS_FILE));
    } catch (ConfigurationException e) {
      throw new IllegalStateException("Cannot read " + SETTINGS_FILE, e);
    }
    // subset reads keys under the prefix plus a dot: with prefix "conf.x", the key "a" reads
    // "conf.x.a".
    configuration = all.subset(prefix);
  }

  public Configuration getConfiguration() {
    return configuration;
  }

  public String getString(String key, String defaultValue) {
    return configuration.getString(key, defaultValue);
  }

  /**
   * An absent key returns defaultValue itself. Otherwise each list value is turned into a string
   * and trimmed, so a value of "a, b" split on the comma gives ["a", "b"].
   */
  public List<String> getList(String key, List<String> defaultValue) {
    if (!configuration.containsKey(key)) {
      return defaultValue;
    }
    List<String> values = new ArrayList<String>();
    for (Object value : configuration.getList(key)) {
      values.add(String.valueOf(value).trim());
    }
    return values;
  }
}
