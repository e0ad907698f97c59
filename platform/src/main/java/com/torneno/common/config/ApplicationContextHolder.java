package com.torneno.common.config;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.web.context.ContextLoader;

/**
 * Holds the application's one Spring context: the web app's root context, or outside a web app
 * one made of ApplicationSpringConfig.
 */
public final class ApplicationContextHolder {
  private static ApplicationContext context;

  private ApplicationContextHolder() {
  }

  public static synchronized ApplicationContext getContextCreateIfNeeded() {
    if (context == null) {
      ApplicationContext webContext = ContextLoader.getCurrentWebApplicationContext();
      context = webContext != null ? webContext
          : new AnnotationConfigApplicationContext(ApplicationSpringConfig.class);
    }
    return context;
  }
}
