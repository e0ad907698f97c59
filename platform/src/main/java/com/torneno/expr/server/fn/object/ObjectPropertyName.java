package com.torneno.expr.server.fn.object;

/**
 * Properties of design objects that queries filter and sort by.
 */
public enum ObjectPropertyName {
  NAME("name"),
  INTEGRATION_TYPE("integrationType"),
  IS_CURRENT_VERSION("isCurrentVersion"),
  IS_SYSTEM_RULE("isSystemRule");

  private final String parameterName;

  ObjectPropertyName(String parameterName) {
    this.parameterName = parameterName;
  }

  public String getParameterName() {
    return parameterName;
  }
}
