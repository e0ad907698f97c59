/*
 * Keeps the active REST filter definitions in memory. Each registered system-plugin descriptor
 * becomes a RestFilter keyed by the descriptor key, and unregister drops it.
 */
package com.torneno.plugins.rest.filters;

import com.torneno.suiteapi.common.exceptions.AppianException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class RestFiltersConfig implements RestFiltersRegistry {

  private static final Logger LOG = Logger.getLogger(RestFiltersConfig.class);

  /**
   * Iteration follows first registration; registering an existing key again replaces its filter
   * but keeps its original position.
   */
  private final Map<String, RestFilter> filters = new LinkedHashMap<String, RestFilter>();

  @Override
  public void register(RestFilterModuleDescriptor instance) throws AppianException {
    // Descriptors from non-system plugins, and those with no filter classes, are logged and
    // skipped, leaving the map unchanged.
    if (instance.isSystemPlugin()) {
      if (!CollectionUtils.isEmpty(instance.getFilterClassNames())) {
        RestFilter newFilter = new RestFilter();
        newFilter.setKey(instance.getKey());
        newFilter.setFilterClasses(instance.getFilterClassNames());
        newFilter.setAnnotations(instance.getFilterAnnotations());
        newFilter.setInjectableContexts(instance.getFilterInjectableContexts());

        LOG.info("Registering REST filters: " + newFilter.toString());
        filters.put(newFilter.getKey(), newFilter);
      } else {
        LOG.error("REST defined without resource-filters class elements...will not register for key: " + instance.getKey());
      }
    } else {
      LOG.info("Not a system plugin...not registering REST filters for key: " + instance.getKey());
    }
  }

  @Override
  public void unregister(RestFilterModuleDescriptor instance) throws AppianException {
    LOG.info("Unregistering REST filters for key: " + instance.getKey());
    filters.remove(instance.getKey());
  }

  public Collection<RestFilter> getFilterDefinitions() {
    // A live view of the map's values that reflects later registrations and removals.
    return filters.values();
  }

}
