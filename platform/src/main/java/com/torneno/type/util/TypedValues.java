/*
 * Wraps simple Java values in a TypedValue that carries the matching type id from Type, so callers
 * need not know the numeric ids.
 */
package com.torneno.type.util;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypedValue;

/**
 * Typed values of the simple types.
 */
public final class TypedValues {
  /**
   * A private constructor stops instantiation; only the static helpers are used.
   */
  private TypedValues() {
  }

  public static TypedValue tvString(String value) {
    return new TypedValue(Type.STRING.getTypeId(), value);
  }

  public static TypedValue tvBoolean(boolean value) {
    return new TypedValue(Type.BOOLEAN.getTypeId(), value);
  }
}
