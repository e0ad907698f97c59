/*
 * Lazily builds settings objects and caches them per class in a concurrent map shared by all
 * callers.
 */
package com.torneno.suite.cfg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives one shared instance of each settings class, made with its no-argument constructor.
 */
public final class ConfigurationFactory {
  private static final Map<Class<?>, Object> CONFIGURATIONS = new ConcurrentHashMap<Class<?>, Object>();

  private ConfigurationFactory() {
  }

  public static <T> T getConfiguration(Class<T> type) {
    Object configuration = CONFIGURATIONS.get(type);
    if (configuration == null) {
      try {
        // Two threads may both build an instance here; putIfAbsent keeps whichever was stored
        // first, and the other is dropped.
        configuration = type.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        // A missing or failing constructor surfaces as an unchecked IllegalStateException.
        throw new IllegalStateException("Cannot create " + type.getName(), e);
      }
      Object earlier = CONFIGURATIONS.putIfAbsent(type, configuration);
      configuration = earlier == null ? configuration : earlier;
    }
    return type.cast(configuration);
  }
}
