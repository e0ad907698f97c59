package com.torneno.suiteapi.type;

/**
 * A value together with the id of its platform type (1 integer, 3 text, 194 dictionary, ...).
 */
public class TypedValue {

  private Long instanceType;
  private Object value;

  public TypedValue() {
  }

  public TypedValue(Long instanceType, Object value) {
    this.instanceType = instanceType;
    this.value = value;
  }

  public Long getInstanceType() {
    return instanceType;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "TypedValue[it=" + instanceType + ",v=" + value + "]";
  }
}
