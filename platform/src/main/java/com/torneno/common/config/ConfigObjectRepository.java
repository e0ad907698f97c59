package com.torneno.common.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the application's configuration objects, one of each class.
 */
public final class ConfigObjectRepository {
  private static final Map<Class<?>, Object> OBJECTS = new ConcurrentHashMap<Class<?>, Object>();

  private ConfigObjectRepository() {
  }

  public static <T> T getConfigObject(Class<T> type) {
    return type.cast(OBJECTS.computeIfAbsent(type, k -> {
      try {
        return k.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create " + k.getName(), e);
      }
    }));
  }
}
