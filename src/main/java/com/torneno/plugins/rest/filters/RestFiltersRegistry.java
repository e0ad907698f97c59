/*
 * Specialises the generic config registry to REST filter module descriptors.
 */
package com.torneno.plugins.rest.filters;

import com.torneno.common.config.ConfigRegistry;

public interface RestFiltersRegistry extends ConfigRegistry<RestFilterModuleDescriptor> {
}
