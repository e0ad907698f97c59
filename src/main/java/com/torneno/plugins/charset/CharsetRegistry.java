/*
 * Registry of charset module descriptors that notifies listeners when charsets are registered or
 * unregistered.
 */
package com.torneno.plugins.charset;

import com.torneno.common.config.ConfigRegistry;

public interface CharsetRegistry extends ConfigRegistry<CharsetModuleDescriptor> {

	void register(CharsetModuleDescriptor cmd);

	void unregister(CharsetModuleDescriptor cmd);

	void addListener(CharsetRegistryListener l);
}
