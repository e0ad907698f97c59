package com.torneno.plugins.jdbcdriver;

/**
 * Configured upper limits for SQL integrations: the maximum timeout and the maximum rows.
 */
public interface SqlIntegrationConfiguration {
  /**
   * Get configured max timeout setting.
   *
   * @return configured max timeout setting
   */
  int getMaxTimeout();
  
  /**
   * Get configured max rows setting.
   * @return configured max rows setting
   */
  int getMaxRows();
}
