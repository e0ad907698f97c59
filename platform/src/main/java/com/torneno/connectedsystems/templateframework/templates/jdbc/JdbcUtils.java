package com.torneno.connectedsystems.templateframework.templates.jdbc;

/**
 * JDBC connected systems are those whose integration type starts with "system.[jdbc]".
 */
public final class JdbcUtils {
  private JdbcUtils() {
  }

  public static boolean isJdbcConnectedSystem(String integrationType) {
    return integrationType != null && integrationType.startsWith("system.[jdbc]");
  }
}
