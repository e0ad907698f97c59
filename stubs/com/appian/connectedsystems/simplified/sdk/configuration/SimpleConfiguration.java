/*
 * Replacement for the connected systems SDK's configuration class (the maker's SDK is not fetched),
 * written from its callers: a connected system's values by key.
 */
package com.appian.connectedsystems.simplified.sdk.configuration;

import java.util.HashMap;
import java.util.Map;

public class SimpleConfiguration {
  private final Map<String, Object> values = new HashMap<String, Object>();

  public Object getValue(String key) {
    return values.get(key);
  }

  public SimpleConfiguration setValue(String key, Object value) {
    values.put(key, value);
    return this;
  }
}
