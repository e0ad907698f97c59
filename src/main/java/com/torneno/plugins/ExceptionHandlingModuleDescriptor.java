/*
 * Gives the platform's module descriptors a fixed lifecycle. init, enabled and disabled are final
 * and call overridable hooks. A failure to enable becomes a PluginException and, if an event
 * manager was set, first a PluginModuleUnenableableEvent that names an unloadable plug-in.
 * ContainerManager sets the event manager as it makes each descriptor.
 */
package com.torneno.plugins;

import com.torneno.plugins.events.PluginModuleUnenableableEvent;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;
import com.atlassian.plugin.event.PluginEventManager;
import com.atlassian.plugin.impl.UnloadablePlugin;

import org.dom4j.Element;

/**
 * Base of the platform's module descriptors. A module that fails to enable is reported with a
 * PluginModuleUnenableableEvent and fails its plug-in's enabling.
 */
public abstract class ExceptionHandlingModuleDescriptor<T> extends AbstractModuleDescriptor<T> {
  /**
   * Null until setPluginEventManager is called; while it is null, failures are only thrown, not
   * broadcast.
   */
  private PluginEventManager pluginEventManager;

  public void setPluginEventManager(PluginEventManager pluginEventManager) {
    this.pluginEventManager = pluginEventManager;
  }

  @Override
  public final void init(Plugin plugin, Element element) throws PluginParseException {
    super.init(plugin, element);
    initInternal(plugin, element);
  }

  @Override
  public final void enabled() {
    try {
      enabledInternal();
    } catch (AppianException | RuntimeException | LinkageError e) {
      UnloadablePlugin failed = new UnloadablePlugin(getPlugin(), "Module " + getCompleteKey() + " cannot be enabled");
      if (pluginEventManager != null) {
        pluginEventManager.broadcast(new PluginModuleUnenableableEvent(failed, e));
      }
      throw new PluginException(failed.getErrorText(), e);
    }
  }

  @Override
  public final void disabled() {
    try {
      disabledInternal();
    } catch (AppianException e) {
      throw new PluginException("Module " + getCompleteKey() + " cannot be disabled", e);
    }
  }

  /** Reads what the module needs from its element, after the key, name and class. */
  public void initInternal(Plugin plugin, Element element) throws PluginParseException {
  }

  protected void enabledInternal() throws AppianException {
  }

  protected void disabledInternal() throws AppianException {
  }
}
