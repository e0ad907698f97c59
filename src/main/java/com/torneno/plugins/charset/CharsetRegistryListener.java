/*
 * Receives each charset as it is added to or removed from the registry.
 */
package com.torneno.plugins.charset;

import java.nio.charset.Charset;

public interface CharsetRegistryListener {

	void charsetAdded(Charset charset);

	void charsetRemoved(Charset charset);
}
