package com.torneno.common.config;

import com.torneno.plugins.charset.CharsetRegistrySpringConfig;
import com.torneno.plugins.rest.filters.RestFilterSpringConfig;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Holds the application's one Spring context, made of the parts' Spring configurations.
 */
public final class ApplicationContextHolder {
  private static ApplicationContext context;

  private ApplicationContextHolder() {
  }

  public static synchronized ApplicationContext getContextCreateIfNeeded() {
    if (context == null) {
      context = new AnnotationConfigApplicationContext(CharsetRegistrySpringConfig.class, RestFilterSpringConfig.class);
    }
    return context;
  }
}
