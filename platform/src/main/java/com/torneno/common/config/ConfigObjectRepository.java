package com.torneno.common.config;

import java.util.Map;

import org.springframework.web.context.ContextLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the application's configuration objects: one of each class, and the named ones that are
 * beans of the web app's root Spring context.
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

  /** The bean of that name in the web app's root Spring context. */
  public static Object getConfigObject(String name) {
    return ContextLoader.getCurrentWebApplicationContext().getBean(name);
  }
}
