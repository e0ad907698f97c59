package com.torneno.object.selector;

import com.torneno.core.expr.portable.Type;

/**
 * What an object query selects: the objects of one type.
 */
public interface Select {
  Type getType();
}
