package com.torneno.plugins.loaders;

import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.loaders.PluginLoader;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A plugin loader that passes through all calls to the delegate plugin loader,
 * and also automatically raises plugins with version number <code>1</code> to <code>2</code>.
 * 
 */
public class PluginVersion2DefaultLoader implements UnloadingPluginLoader {
	/**
	 * Never null once construction completes, so the pass-through methods do not check it.
	 */
	private final PluginLoader delegate;

	/**
	 * Constructs a basic PluginVersion2DefaultLoader, delegating all calls
	 * to the given <code>PluginLoader</code>.
	 * 
	 * @param loader
	 *            The <code>PluginLoader</code> to delegate.
	 * @throws IllegalArgumentException
	 *             - if <code>loader</code> is null
	 */
	public PluginVersion2DefaultLoader(PluginLoader loader) {
		this.delegate = loader;
		if (loader == null) {
			throw new IllegalArgumentException("'delegate' can not be null.");
		}
	}
	
	public PluginVersion2DefaultLoader(UnloadingPluginLoader loader) {
		this.delegate = loader;
		if (loader == null) {
			throw new IllegalArgumentException("'delegate' can not be null.");
		}
	}

	@Override
	public Collection<Plugin> addFoundPlugins(ModuleDescriptorFactory moduleDescriptorFactory) throws PluginParseException {
		return toVersion2(delegate.addFoundPlugins(moduleDescriptorFactory));
	}

	@Override
	public Collection<Plugin> loadAllPlugins(ModuleDescriptorFactory moduleDescriptorFactory) throws PluginParseException {
		return toVersion2(delegate.loadAllPlugins(moduleDescriptorFactory));
	}

	@Override
	public void removePlugin(Plugin plugin) throws PluginException {
		delegate.removePlugin(plugin);
	}

	@Override
	public boolean supportsAddition() {
		return delegate.supportsAddition();
	}

	@Override
	public boolean supportsRemoval() {
		return delegate.supportsRemoval();
	}

	/**
	 * Changes the plugins in place and returns the same collection. Only version 1 is raised; any
	 * other value stays as it is. A null result from the delegate passes through unchanged.
	 */
	private Collection<Plugin> toVersion2(Collection<Plugin> plugins) {
		if (plugins != null) {
			for (Plugin p : plugins) {
				if (p.getPluginsVersion() == 1) {
					p.setPluginsVersion(2);
				}
			}
		}
		return plugins;
	}

	@Override
	public List<Plugin> missingPlugins() {
		// The check is on the delegate's runtime type, so it applies whichever constructor was
		// used. Any other loader reports nothing missing, as an immutable empty list.
		if (delegate instanceof UnloadingPluginLoader) {
			return ((UnloadingPluginLoader) delegate).missingPlugins();
		}
		// other plugin loaders don't care about missing plugins, so just do nothing
		return Collections.emptyList();
	}
}
