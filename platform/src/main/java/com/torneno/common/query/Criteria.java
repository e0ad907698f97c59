package com.torneno.common.query;

import com.torneno.core.data.Dictionary;

/**
 * A query filter over the properties of an object.
 */
public interface Criteria {
  boolean matches(Dictionary object);
}
