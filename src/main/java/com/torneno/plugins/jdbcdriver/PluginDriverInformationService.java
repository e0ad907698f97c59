/*
 * Declares one query that returns the set of all plugin driver keys.
 */
package com.torneno.plugins.jdbcdriver;

import java.util.Set;

public interface PluginDriverInformationService {
  Set<String> getAllPluginDriverKeys();
}
