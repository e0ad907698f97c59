package com.torneno.plugins.loaders;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.loaders.PluginLoader;

import java.util.List;

/**
 * A <code>PluginLoader</code> whose set of loadable plugins can change over time.
 * 
 * The plugin loader should keep track of plugins deployed, and provide a way to determine which deployed
 * plugins are no longer present.
 */
public interface UnloadingPluginLoader extends PluginLoader {

	/**
	 * Find the plugins that have no corresponding backing filesystem artifact.
	 */
	List<Plugin> missingPlugins();
}
