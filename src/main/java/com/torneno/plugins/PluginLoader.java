/*
 * Servlet listener that starts the plugin framework when the web context starts, stops it when the
 * context is destroyed, and clears the web resource request cache at the start of each request.
 * Startup builds a ContainerManager from the plugin configuration, suite configuration, site
 * locale settings and Spring context, then publishes it as the shared instance. Shutdown and the
 * request hook reach that instance through ContainerManager.getInstance and skip their work when
 * it is null. Startup and shutdown both time themselves and record the milliseconds as metrics.
 */
package com.torneno.plugins;

import com.torneno.common.AppianServletContextListener;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.services.ServiceContext;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class PluginLoader extends AppianServletContextListener implements ServletRequestListener {
    private final PluginConfiguration pluginConfig;

    public PluginLoader() {
        this(ConfigurationFactory.getConfiguration(PluginConfiguration.class));
    }

    @VisibleForTesting
    public PluginLoader(PluginConfiguration pluginConfig) {
        // checkNotNull rejects a null configuration at construction, so initialize can use it
        // freely.
        this.pluginConfig = Preconditions.checkNotNull(pluginConfig);
    }

    private static final Logger logger = Logger.getLogger(PluginLoader.class);

    private void initialize(ServletContext servletContext, ServiceContext serviceContext) {
        StopWatch watch = new StopWatch();
        watch.start();

        // Append the plugin folder to the system lib path so that natively-implemented plugins can properly resolve library files
        // containing their native code.
        String libPath = System.getProperty("java.library.path", "");
        String pluginPath = pluginConfig.getPluginDirectory().getAbsolutePath();
        // The contains check avoids appending the same folder again if initialize runs twice in
        // one JVM. On Unix, for example, "/lib" becomes "/lib:/base/plugins". getPluginDirectory
        // also creates the folder if it is missing.
        if (StringUtils.isNotBlank(pluginPath) && !libPath.contains(pluginPath)) {
                System.setProperty("java.library.path", libPath + File.pathSeparator + pluginPath);
        }

        ApplicationContext springCtx = ApplicationContextHolder.getContextCreateIfNeeded();
        SiteLocaleSettings settings =
                ServiceLocator.getGlobalizationService(serviceContext).getSiteLocaleSettings();
        SuiteConfiguration suiteConfig = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);

        ContainerManager containerMgr = new ContainerManager(servletContext, pluginConfig, suiteConfig, settings, springCtx);
        // The manager is published only once it is fully built; until then requestInitialized sees
        // null and skips clearing.
        ContainerManager.setInstance(containerMgr);

        watch.stop();
        logger.info("Appian Plug-in Framework started in " + watch);
        // getTime gives the elapsed milliseconds, which are recorded under the startup metric key.
        ProductMetricsAggregatedDataCollector.recordData("startup.plugins.totalTimeMs", watch.getTime());
    }

    @Override
    protected void contextInitialized0(ServletContextEvent event) {
        // The administrator service context is used to fetch the site locale settings during
        // initialize.
        initialize(event.getServletContext(), ServiceLocator.getAdministratorServiceContext());
    }

    @Override
    protected void contextDestroyed0(ServletContextEvent sce) {
        shutdown();
    }

    // A pooled thread starts each request with an empty web resource request cache
    @Override
    public void requestInitialized(ServletRequestEvent sre) {
        ContainerManager mgr = ContainerManager.getInstance();
        // The instance is null before startup and after shutdown, and then nothing is cleared.
        if (mgr != null) {
            mgr.getWebResourceIntegration().getRequestCache().clear();
        }
    }

    @Override
    public void requestDestroyed(ServletRequestEvent sre) {
    }

    // Shuts down the shared container manager; callable without a servlet context
    public static void shutdown() {
        StopWatch watch = new StopWatch();

        watch.start();
        ContainerManager mgr = ContainerManager.getInstance();
        if (mgr != null) {
            mgr.shutdown();
        }

        // The shared instance is cleared even when none existed, so a second shutdown finds null
        // and only logs and records its timing.
        ContainerManager.setInstance(null);
        watch.stop();
        logger.info("Appian Plug-in Framework stopped in " + watch);

        // Records the elapsed milliseconds under the shutdown metric key, which mirrors the
        // startup metric.
        ProductMetricsAggregatedDataCollector.recordData("shutdown.plugins.totalTimeMs", watch.getTime());
    }

}
