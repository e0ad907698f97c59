package com.torneno.plugins.loaders;

import com.torneno.plugins.ObsoletePluginWrapper;
import com.torneno.plugins.events.PluginUnloadableEvent;
import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.event.PluginEventManager;
import com.atlassian.plugin.factories.PluginFactory;
import com.atlassian.plugin.impl.UnloadablePlugin;
import com.atlassian.plugin.loaders.ScanningPluginLoader;
import com.atlassian.plugin.loaders.classloading.DeploymentUnit;
import com.atlassian.plugin.loaders.classloading.Scanner;
import com.atlassian.plugin.main.PluginsConfiguration;
import com.google.common.base.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This plugin loader loads plugins located in a directory on the filesystem, and can report the deployed
 * plugins whose files are no longer present in that directory.
 */
public class UnloadingDirectoryPluginLoader extends ScanningPluginLoader implements UnloadingPluginLoader {
	private static final Logger LOG = Logger.getLogger(DirectoryScanner.class);

	private final PluginsConfiguration configuration;
	private final PluginEventManager pluginEventManager;
	/**
	 * Kept apart from the loading scanner so that its snapshot of the directory changes only when
	 * missingPlugins rescans it.
	 */
	private final Scanner removingScanner;

	private boolean initialScan = false;

	public UnloadingDirectoryPluginLoader(File pluginsDir, PluginsConfiguration config, List<PluginFactory> pluginFactories,
			PluginEventManager pluginEventManager) {
		super(new DirectoryScanner(Preconditions.checkNotNull(pluginsDir)), pluginFactories, pluginEventManager);

		// create a separate version of the scanner that can be used to detect
		// when plugins have been removed
		removingScanner = new DirectoryScanner(pluginsDir);
		this.pluginEventManager = pluginEventManager;
		this.configuration = config;
	}

	@Override
	public Collection<Plugin> addFoundPlugins(ModuleDescriptorFactory moduleDescriptorFactory) throws PluginParseException {
		// populate map of installed plugins
		Collection<Plugin> plugins = super.addFoundPlugins(moduleDescriptorFactory);

		// The baseline snapshot is taken once, after the first load. Later additions do not
		// rescan, so missingPlugins always compares against its own last scan.
		if (!initialScan) {
			removingScanner.scan();
			initialScan = true;
		}

		return plugins;
	}

	@Override
	public List<Plugin> missingPlugins() {
		// Copied before rescanning so the earlier set of units survives the scan.
		Collection<DeploymentUnit> previous = new ArrayList<DeploymentUnit>(removingScanner.getDeploymentUnits());
		removingScanner.scan();

		// add any missing jar files to the ones to remove
		List<Plugin> missing = new ArrayList<Plugin>(1);
		for (DeploymentUnit unit : previous) {
			// Matched by path only, so a unit still found at the same path is not reported as
			// missing.
			if (!containsPath(removingScanner.getDeploymentUnits(), unit)) {
				// Units that were never deployed, or were already removed, have no entry and are
				// skipped.
				Plugin toRemove = plugins.get(unit);
				if (toRemove != null) {
					missing.add(toRemove);
				}
			}
		}
		return missing;
	}

	private boolean containsPath(Collection<DeploymentUnit> units, DeploymentUnit unit) {
		for (DeploymentUnit du : units) {
			if (du.getPath().equals(unit.getPath())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Plugin deployPluginFromUnit(DeploymentUnit deploymentUnit, ModuleDescriptorFactory moduleDescriptorFactory) {
		Plugin plugin = super.deployPluginFromUnit(deploymentUnit, moduleDescriptorFactory);
		fireEventIfUnloadable(plugin);
		return plugin;
	}

	private void fireEventIfUnloadable(Plugin plugin) {
		if (plugin instanceof UnloadablePlugin) {
			UnloadablePlugin up = (UnloadablePlugin) plugin;
			String errorText = up.getErrorText();
			// Only this particular factory error gets the descriptor-file hint. The event below
			// fires for every unloadable plugin.
			if (errorText != null && errorText.contains("No plugin factories found for plugin file")) {
				errorText += ". Does it contain an " + this.configuration.getPluginDescriptorFilename() + " file?";
				up.setErrorText(errorText);
			}
			pluginEventManager.broadcast(new PluginUnloadableEvent(up));
		}
	}

	/**
	 * Remove the plugin.
	 * 
	 * @param plugin
	 *            the plugin to remove
	 * @throws PluginException
	 *             problem removing plugin
	 */
	@Override
	public void removePlugin(Plugin plugin) throws PluginException {
		// Both checks come before anything is changed, so a rejected plugin keeps its state and
		// its file.
		if (plugin.getPluginState() == PluginState.ENABLED) {
			throw new PluginException("Cannot remove an enabled plugin");
		}

		if (!plugin.isUninstallable()) {
			throw new PluginException("Cannot remove an uninstallable plugin: [" + plugin.getName() + "]");
		}

		// Looked up before uninstalling, so an unknown plugin throws while it is still installed.
		DeploymentUnit deploymentUnit = findMatchingDeploymentUnit(plugin);
		plugin.uninstall();

		// We only remove the actual physical plugin file if no other
		// plugins indicate that they (also) came from the path identified
		// by our deploymentUnit.
		try {
			boolean found = false;
			// Look for another plugin installed from the same path as me.
			// We verify that it is distinct from us (should really always
			// be).
			for (DeploymentUnit unit : plugins.keySet()) {
				// A distinct unit with the same path shares the file, and deleting it would break
				// that plugin.
				if (unit.getPath().equals(deploymentUnit.getPath()) && !unit.equals(deploymentUnit)) {
					found = true;
					break;
				}
			}
			if (!found) {
				// Wrapped obsolete plugins are removed through the directory
				// scanner's special removal.
				if ((scanner instanceof DirectoryScanner) && (plugin instanceof ObsoletePluginWrapper)) {
					DirectoryScanner directoryScanner = (DirectoryScanner) scanner;
					directoryScanner.remove(deploymentUnit, true);
				} else {
					scanner.remove(deploymentUnit);
				}

			}
		} catch (SecurityException e) {
			throw new PluginException(e);
		}

		// The map entry is dropped even when the shared file is kept.
		plugins.remove(deploymentUnit);
		LOG.info("Removed plugin " + plugin.getKey());
	}

	private DeploymentUnit findMatchingDeploymentUnit(Plugin plugin) throws PluginException {
		// Wrapped obsolete plugins are registered under the plugin they wrap.
		if (plugin instanceof ObsoletePluginWrapper) {
			plugin = ((ObsoletePluginWrapper) plugin).getWrappedPlugin();
		}

		DeploymentUnit deploymentUnit = null;
		for (Map.Entry<DeploymentUnit, Plugin> entry : this.plugins.entrySet()) {
			// Identity comparison: only the exact deployed instance matches.
			if (entry.getValue() == plugin) {
				deploymentUnit = entry.getKey();
				break;
			}
		}
		if (deploymentUnit == null) {
			throw new PluginException("This pluginLoader has no memory of deploying the plugin you are trying remove: ["
					+ plugin.getName() + "]");
		}
		return deploymentUnit;
	}
}
