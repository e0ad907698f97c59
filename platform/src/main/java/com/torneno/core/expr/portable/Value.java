package com.torneno.core.expr.portable;

import java.util.Arrays;

/**
 * A value of the expression engine together with its type. A record (CDT) is a Value of type
 * DICTIONARY holding a map of field names to Values; a list is a Value of type LIST holding an
 * array of Values.
 */
public final class Value<T> {

  private final Type type;
  private final T value;

  public Value(Type type, T value) {
    this.type = type;
    this.value = value;
  }

  public Type getType() {
    return type;
  }

  public T getValue() {
    return value;
  }

  public boolean isNull() {
    return value == null;
  }

  @Override
  public String toString() {
    return type + ":" + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
  }
}
