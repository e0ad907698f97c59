package com.torneno.common.config;

import com.torneno.suiteapi.common.exceptions.AppianException;

/**
 * A registry that module descriptors add themselves to when enabled and leave when disabled.
 */
public interface ConfigRegistry<T> {
  void register(T instance) throws AppianException;

  void unregister(T instance) throws AppianException;
}
