package com.torneno.common.config;

import javax.servlet.ServletContext;

import org.springframework.web.context.ServletContextAware;

/**
 * Loads configuration resources of the web app; gives its servlet context.
 */
public class WebResourceLoader implements ServletContextAware {
  private ServletContext servletContext;

  @Override
  public void setServletContext(ServletContext servletContext) {
    this.servletContext = servletContext;
  }

  public ServletContext getServletContext() {
    return servletContext;
  }
}
