package com.torneno.common;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * Base of the web app's context listeners: logs a failure of the subclass's start or stop, which
 * then fails the web app's start or stop.
 */
public abstract class AppianServletContextListener implements ServletContextListener {
  private static final Logger LOG = Logger.getLogger(AppianServletContextListener.class);

  @Override
  public final void contextInitialized(ServletContextEvent event) {
    try {
      contextInitialized0(event);
    } catch (RuntimeException e) {
      LOG.error(getClass().getName() + " failed to start", e);
      throw e;
    }
  }

  @Override
  public final void contextDestroyed(ServletContextEvent event) {
    try {
      contextDestroyed0(event);
    } catch (RuntimeException e) {
      LOG.error(getClass().getName() + " failed to stop", e);
      throw e;
    }
  }

  protected abstract void contextInitialized0(ServletContextEvent event);

  protected abstract void contextDestroyed0(ServletContextEvent event);
}
