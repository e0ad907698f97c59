/*
 * Keeps one process-wide map from descriptor key to a Charset created from the descriptor's module
 * class, and reports each addition and removal to listeners. All mutators synchronize on the
 * single instance, so listener callbacks run while its lock is held.
 */
package com.torneno.plugins.charset;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Registry for charsets provided by plugins. Other components make use of this
 * registry to determine what charsets are available to be used.
 *
 */
public final class CharsetRegistryImpl implements CharsetRegistry {
  private static final Logger LOG = Logger.getLogger(CharsetRegistryImpl.class);

  /**
   * Keyed by descriptor key. Registering the same key again replaces the earlier Charset, and
   * listeners see only a new charsetAdded, with no removal for the old one.
   */
  protected final Map<String, Charset> charsets = Maps.newHashMap();
  protected final List<CharsetRegistryListener> listeners = Lists.newArrayList();

  /**
   * Holder idiom: the instance is created on the first getInstance call, and class initialization
   * guarantees there is only one.
   */
  private static final class InstanceHolder {
    public static final CharsetRegistryImpl INSTANCE = new CharsetRegistryImpl();
  }

  private CharsetRegistryImpl() {
    // hidden constructor
  }

  public synchronized void register(CharsetModuleDescriptor instance) {
    try {
      Class<?> pluginCharsetClass = instance.getModuleClass();
      // Needs an accessible no-argument constructor. If instantiation fails, the error is logged
      // and nothing is stored or announced.
      Charset pluginCharset = (Charset) pluginCharsetClass.newInstance();
      charsets.put(instance.getKey(), pluginCharset);
      for (CharsetRegistryListener listener : listeners) {
        listener.charsetAdded(pluginCharset);
      }
    } catch (InstantiationException | IllegalAccessException e) {
      LOG.error("Could not instantiate instance of plugin charset class " + instance.getModuleClass(), e);
    }
  }

  public synchronized void unregister(CharsetModuleDescriptor instance) {
    Charset charset = charsets.remove(instance.getKey());
    // A charset that was never registered is not announced as removed.
    if (charset == null) {
      return;
    }
    for (CharsetRegistryListener listener : listeners) {
      listener.charsetRemoved(charset);
    }
  }

  public synchronized void addListener(CharsetRegistryListener listener) {
    // A new listener is immediately sent every charset already registered, so it ends up with the
    // same view as listeners added earlier.
    listeners.add(listener);
    for (Charset charset : charsets.values()) {
      listener.charsetAdded(charset);
    }
  }

  public static CharsetRegistryImpl getInstance() {
    return InstanceHolder.INSTANCE;
  }
}
