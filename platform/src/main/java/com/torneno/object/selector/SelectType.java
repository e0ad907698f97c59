package com.torneno.object.selector;

import com.torneno.core.expr.portable.Type;

/**
 * Selects the objects of a type.
 */
public class SelectType implements Select {
  private final Type type;

  public SelectType(Type type) {
    this.type = type;
  }

  @Override
  public Type getType() {
    return type;
  }
}
