/*
 * Reads the plugin framework's settings through AbstractConfiguration under the name
 * "conf.plugins", giving each one a default. It resolves and creates the plugin directory against
 * the suite base path, and asks spConfig whether one fixed plugin key may be enabled.
 */
package com.torneno.plugins;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.plugins.servlet.ResourceDownloadUtils;
import com.torneno.sharepoint.SharePointConfiguration;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PluginConfiguration extends AbstractConfiguration implements ResourceDownloadUtils.Configuration {
    private static final String PLUGIN_KEY_SHAREPOINT = "com.torneno.sharepoint.sharepoint-services";
    private final SuiteConfiguration suiteConfig;
    private File pluginDirectory;
    private SharePointConfiguration spConfig;
    private final List<String> defaultJdbcPackageIncludes;

    public PluginConfiguration() {
        this(ConfigurationFactory.getConfiguration(SuiteConfiguration.class), ConfigurationFactory.getConfiguration(SharePointConfiguration.class));
    }

    public PluginConfiguration(SuiteConfiguration suiteConfig, SharePointConfiguration config) {
        super("conf.plugins");
        this.suiteConfig = suiteConfig;
        this.spConfig = config;

        // This fixed list is passed as the default when "jdbc-package-includes" yields nothing.
        defaultJdbcPackageIncludes = ImmutableList.of("com.mysql.jdbc.jdbc2.optional", "oracle.jdbc.driver", "com.microsoft.sqlserver.jdbc", "org.postgresql");
    }

    /**
     * A list of JDBC packages the plugin framework exposes, read from
     * "jdbc-package-includes" with a built-in default list.
     *
     * @return a list of packages.
     */
    public List<String> getJDBCPackageIncludes() {
        return getList("jdbc-package-includes", defaultJdbcPackageIncludes);
    }

    /**
     * An extra list of packages read from "extra-jndi-package-includes".
     *
     * If this configuration item is not defined it defaults to the same list of packages
     * as getJDBCPackageIncludes.
     *
     * @return a list of packages
     */
    public List<String> getExtraJndiPackageIncludes() {
        // The fallback is the JDBC list after its own lookup, so a configured
        // "jdbc-package-includes" also becomes the default here.
        return getList("extra-jndi-package-includes", getJDBCPackageIncludes());
    }

    public List<String> getExtraPackageIncludes() {
        return getList("extra-package-includes", Collections.<String>emptyList());
    }

    public List<String> getDisabledModules() {
        return getList("disabled.modules", Collections.<String>emptyList());
    }

    public List<String> getExtraBootDelegationPackages() {
        return getList("internal.EXTRA_BOOT_DELEGATION_PKGS", Collections.<String>emptyList());
    }

    public File getPluginDirectory() {
        // The directory is computed once and cached in the field. A relative value such as the
        // default "plugins" is resolved to basePath/plugins, while an absolute path is used as is,
        // and a missing folder is created.
        if (pluginDirectory == null) {
            String sFolder = getString("pluginDirectory", "plugins");

            File folder = new File(sFolder);
            if (!folder.isAbsolute()) {
                folder = new File(suiteConfig.getBasePath(), sFolder);
            }
            pluginDirectory = folder;

            if (!pluginDirectory.exists()) {
                pluginDirectory.mkdirs();
            }
        }

        return pluginDirectory;
    }

    public long getHotDeployPollingFrequencyInSeconds() {
        // Defaults to 60 seconds when "poll-interval" is not set.
        return getConfiguration().getLong("poll-interval", 60);
    }

    @Override
    public boolean isCachesDisabled() {
        return getConfiguration().getBoolean("caches.disable", false);
    }

    public boolean isPluginEnabled(String pluginKey) {
        // Only the key in PLUGIN_KEY_SHAREPOINT can be reported as disabled, and only when
        // spConfig says so; every other key returns true.
        if (pluginKey.equals(PLUGIN_KEY_SHAREPOINT) && !spConfig.isPluginEnabled()) {
            return false;
        }
        return true;
    }

    public ImmutableList<File> getAlternatePluginDirs() {
        // Always returns an empty list.
        return ImmutableList.of();
    }
}
