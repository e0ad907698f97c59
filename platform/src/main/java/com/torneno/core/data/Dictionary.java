/*
 * Stores a record's named fields in its own ordered copy of a map and reads them back by key.
 */
package com.torneno.core.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dictionary value: named fields and their values.
 */
public class Dictionary {
  private final Map<String, Object> values;

  public Dictionary(Map<String, Object> values) {
    this.values = new LinkedHashMap<String, Object>(values);
  }

  public Object getValue(String key) {
    // Null both for an absent key and for a field holding null.
    return values.get(key);
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
