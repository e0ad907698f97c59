/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * calls every @PluginEventListener method whose parameter type takes the event.
 */
package com.atlassian.plugin.event.impl;

import com.atlassian.plugin.event.PluginEventListener;
import com.atlassian.plugin.event.PluginEventManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class DefaultPluginEventManager implements PluginEventManager {
  private static final Logger LOG = Logger.getLogger(DefaultPluginEventManager.class);
  private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

  @Override
  public void register(Object listener) {
    listeners.add(listener);
  }

  @Override
  public void unregister(Object listener) {
    listeners.remove(listener);
  }

  @Override
  public void broadcast(Object event) {
    for (Object listener : listeners) {
      for (Method m : listener.getClass().getMethods()) {
        if (m.isAnnotationPresent(PluginEventListener.class) && m.getParameterTypes().length == 1
            && m.getParameterTypes()[0].isInstance(event)) {
          try {
            m.invoke(listener, event);
          } catch (IllegalAccessException | InvocationTargetException e) {
            LOG.error("Listener " + m + " failed on " + event, e instanceof InvocationTargetException ? e.getCause() : e);
          }
        }
      }
    }
  }
}
