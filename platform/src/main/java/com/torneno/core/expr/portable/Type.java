/*
 * A fixed set of platform types, each pairing a numeric id with a display name; the private
 * constructor means only the constants below exist.
 */
package com.torneno.core.expr.portable;

/**
 * A platform type: its numeric type id and its name.
 */
public final class Type {
  public static final Type NULL = new Type(0L, "Null");
  public static final Type INTEGER = new Type(1L, "Integer");
  /**
   * DOUBLE prints as "Decimal" and STRING as "Text", because toString gives the name rather than
   * the constant's field name.
   */
  public static final Type DOUBLE = new Type(2L, "Decimal");
  public static final Type STRING = new Type(3L, "Text");
  public static final Type BOOLEAN = new Type(26L, "Boolean");
  public static final Type LIST = new Type(5L, "ListOfVariant");
  public static final Type DICTIONARY = new Type(194L, "Dictionary");
  public static final Type CONNECTED_SYSTEM = new Type(306L, "ConnectedSystem");

  private final Long typeId;
  private final String name;

  private Type(Long typeId, String name) {
    this.typeId = typeId;
    this.name = name;
  }

  public Long getTypeId() {
    return typeId;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
