package com.torneno.plugins.jdbcdriver;

/**
 * Supplies the validation query timeout in seconds.
 */
public interface PluginDriverValidationTimeoutProvider {
  /**
   * Returns whole seconds as an int, so sub-second timeouts cannot be expressed.
   */
  public int getValidationQueryTimeoutSec();
}
