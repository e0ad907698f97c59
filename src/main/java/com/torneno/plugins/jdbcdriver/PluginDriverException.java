package com.torneno.plugins.jdbcdriver;

/**
 * General exception thrown for issues initializing / interacting with an instance of the Plugin Driver. It carries a localizer key
 * and its parameters for the error message.
 */
public final class PluginDriverException extends Exception {

  // Localizer keys for error messages
  static final String DATA_SOURCE_CACHE_ERROR_KEY = "dataSourceCache";
  static final String DATA_SOURCE_FACTORY_ERROR_KEY = "dataSourceFactory";
  static final String INVALID_PLUGIN_DRIVER_ERROR_KEY = "pluginDriverDoesNotExist";

  private final String localizerKey;
  private final Object[] parameters;

  /**
   * Private, so every instance comes from a factory below that pairs each key with its parameters.
   */
  private PluginDriverException(String localizerKey, Object... parameters) {
    this.localizerKey = localizerKey;
    // The key-only factories pass no varargs, which gives an empty array, not null.
    this.parameters = parameters;
  }

  public String getLocalizerKey() {
    return this.localizerKey;
  }

  /**
   * Returns the stored array itself, so callers share it with this exception.
   */
  public Object[] getParameters() {
    return this.parameters;
  }

  public static PluginDriverException dataSourceCachePluginDriverException() {
    return new PluginDriverException(DATA_SOURCE_CACHE_ERROR_KEY);
  }

  public static PluginDriverException dataSourceFactoryPluginDriverException() {
    return new PluginDriverException(DATA_SOURCE_FACTORY_ERROR_KEY);
  }

  /**
   * The key becomes the single message parameter.
   */
  public static PluginDriverException invalidDriverPluginKeyException(String driverPluginKey) {
    return new PluginDriverException(INVALID_PLUGIN_DRIVER_ERROR_KEY, driverPluginKey);
  }
}
