/*
 * Builds and runs the web app's plug-in framework. The constructor wires the pieces together: one
 * shared event manager, a class-path loader for system plug-ins and one directory loader per
 * configured plug-in directory, a factory that screens directory plug-ins for version range and
 * licence, and a manager that maps descriptor elements to module descriptors. It then starts the
 * manager and, if a polling interval is set, a daemon thread that rescans the directories. Other
 * code reaches the running container through the static instance, which is set from outside.
 * shutdown stops the rescans before the plug-ins are disabled.
 */
package com.torneno.plugins;

import com.torneno.common.AppianVersion;
import com.torneno.licensing.PluginLicenseService;
import com.torneno.plugins.charset.CharsetModuleDescriptor;
import com.torneno.plugins.charset.CharsetRegistry;
import com.torneno.plugins.events.PluginApplicationVersionMismatchEvent;
import com.torneno.plugins.events.PluginLicenseNotFoundEvent;
import com.torneno.plugins.events.PluginUninstallEvent;
import com.torneno.plugins.i18n.LocaleInformation;
import com.torneno.plugins.i18n.LocaleInformationSiteLocaleSettingsAdapter;
import com.torneno.plugins.jdbcdriver.PluginDriverModuleDescriptor;
import com.torneno.plugins.jdbcdriver.PluginDriverRegistry;
import com.torneno.plugins.loaders.PluginVersion2DefaultLoader;
import com.torneno.plugins.loaders.UnloadingDirectoryPluginLoader;
import com.torneno.plugins.loaders.UnloadingPluginLoader;
import com.torneno.plugins.rest.filters.RestFilterModuleDescriptor;
import com.torneno.plugins.rest.filters.RestFiltersRegistry;
import com.torneno.plugins.servlet.ResourceDownloadUtils;
import com.torneno.plugins.webresource.AppianWebResourceIntegration;
import com.torneno.process.LegacySmartServiceModuleDescriptor;
import com.torneno.process.SmartServiceModuleDescriptor;
import com.torneno.process.expression.ExpressionFunctionModuleDescriptor;
import com.torneno.process.expression.FunctionCategoryModuleDescriptor;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.type.config.plugin.DatatypeModuleDescriptor;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.ModuleDescriptorFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.event.PluginEventManager;
import com.atlassian.plugin.event.impl.DefaultPluginEventManager;
import com.atlassian.plugin.factories.PluginFactory;
import com.atlassian.plugin.factories.XmlDescriptorPluginFactory;
import com.atlassian.plugin.impl.UnloadablePlugin;
import com.atlassian.plugin.loaders.ClassPathPluginLoader;
import com.atlassian.plugin.loaders.PluginLoader;
import com.atlassian.plugin.loaders.classloading.DeploymentUnit;
import com.atlassian.plugin.main.PluginsConfiguration;
import com.atlassian.plugin.manager.DefaultPluginManager;
import com.atlassian.plugin.servlet.DownloadStrategy;
import com.atlassian.plugin.servlet.PluginResourceDownload;
import com.atlassian.plugin.servlet.descriptors.ServletModuleDescriptor;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;

/**
 * The plug-in framework of the web app: plug-ins from the class path (system plug-ins) and from
 * the plug-in directories, the module types with their registries, the event listeners, the
 * resource downloads and the hot-deploy schedule.
 */
public class ContainerManager {
  /**
   * This file name is looked for by the class-path loader, by every directory loader and by the
   * XML factory, and the tests write their jars with this entry.
   */
  public static final String PLUGIN_DESCRIPTOR_FILENAME = "torneno-plugin.xml";
  static final String APPLICATION_NAME = "Torneno";
  static final String LICENSING_PARAM = "licensing-enabled";
  /**
   * Volatile, so a container published by setInstance on one thread is seen by getInstance on
   * another; it is null until it is set.
   */
  private static volatile ContainerManager instance;

  /**
   * One event manager is shared by the directory loaders, the checking factory, the manager, the
   * web-resource integration and each exception-handling descriptor, so all their events reach the
   * same listeners.
   */
  private final PluginEventManager pluginEventManager = new DefaultPluginEventManager();
  private final Manager manager;
  private final AppianWebResourceIntegration webResourceIntegration;
  private final List<DownloadStrategy> downloadStrategies;
  private final ScheduledExecutorService hotDeployer;

  public ContainerManager(ServletContext servletContext, final PluginConfiguration pluginConfig, SuiteConfiguration suiteConfig,
      SiteLocaleSettings settings, ApplicationContext springCtx) {
    // The logging listener is registered before any loader exists, so it also receives the events
    // raised while plug-ins are created and loaded.
    pluginEventManager.register(new LoggingPluginEventListener(APPLICATION_NAME));
    PluginsConfiguration pluginsConfig = new PluginsConfiguration(PLUGIN_DESCRIPTOR_FILENAME);
    // Only the directory loaders get this checking factory. The class-path loader is built without
    // it, so system plug-ins do not go through the version and licence checks.
    List<PluginFactory> factories = ImmutableList.<PluginFactory>of(new CheckingPluginFactory(new XmlDescriptorPluginFactory(
        PLUGIN_DESCRIPTOR_FILENAME)));
    List<PluginLoader> loaders = new ArrayList<PluginLoader>();
    loaders.add(new ClassPathPluginLoader(PLUGIN_DESCRIPTOR_FILENAME));
    List<File> directories = new ArrayList<File>();
    // The main plug-in directory comes before the alternate ones. Each directory gets its own
    // unloading loader, wrapped in PluginVersion2DefaultLoader.
    directories.add(pluginConfig.getPluginDirectory());
    directories.addAll(pluginConfig.getAlternatePluginDirs());
    for (File directory : directories) {
      loaders.add(new PluginVersion2DefaultLoader(new UnloadingDirectoryPluginLoader(directory, pluginsConfig, factories,
          pluginEventManager)));
    }
    // The adapter turns the site locale settings into the LocaleInformation that the function and
    // function-category descriptors need.
    manager = new Manager(loaders, moduleTypes(new LocaleInformationSiteLocaleSettingsAdapter(settings), springCtx),
        pluginEventManager, pluginConfig);

    // The integration receives this container before the manager is initialised. It is also
    // registered as a listener, so enable and disable events reach it.
    webResourceIntegration = new AppianWebResourceIntegration(suiteConfig, servletContext, this);
    pluginEventManager.register(webResourceIntegration);
    // A single download strategy serves plug-in resources through the manager. Its override sets
    // caching headers from the plug-in configuration: a year's max-age, or no caching at all when
    // caches are disabled.
    downloadStrategies = ImmutableList.<DownloadStrategy>of(new PluginResourceDownload(manager) {
      @Override
      protected void setHeaders(HttpServletResponse response) {
        ResourceDownloadUtils.addCachingHeaders(response, pluginConfig);
      }
    });

    // Plug-ins are loaded only after the listeners, the integration and the download strategy are
    // in place, so the events raised during startup find them registered.
    manager.init();

    // A daemon thread, so a pending rescan does not keep the JVM alive. The executor is created
    // even when polling is off, so shutdown can always call shutdownNow on it.
    hotDeployer = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread thread = new Thread(r, "plugin-hot-deployer");
      thread.setDaemon(true);
      return thread;
    });
    long interval = pluginConfig.getHotDeployPollingFrequencyInSeconds();
    // An interval of 0 or less schedules nothing. With 30, the first rescan starts 30 seconds
    // after startup, and each later one starts 30 seconds after the previous one finishes.
    if (interval > 0) {
      hotDeployer.scheduleWithFixedDelay(new HotDeployerRunnable(manager), interval, interval, TimeUnit.SECONDS);
    }
  }

  /** The element names of the descriptor file and the module descriptors they make. */
  private ModuleDescriptorFactory moduleTypes(LocaleInformation localeInfo, ApplicationContext springCtx) {
    // Suppliers are stored rather than instances, so each descriptor element gets a fresh
    // descriptor. The Spring registries are looked up only when a module of that type is actually
    // met.
    final Map<String, Supplier<ModuleDescriptor<?>>> types = new HashMap<String, Supplier<ModuleDescriptor<?>>>();
    types.put("charset", () -> new CharsetModuleDescriptor(springCtx.getBean(CharsetRegistry.class)));
    types.put("rest-filter", () -> new RestFilterModuleDescriptor(springCtx.getBean(RestFiltersRegistry.class)));
    types.put("function", () -> new ExpressionFunctionModuleDescriptor(localeInfo));
    types.put("function-category", () -> new FunctionCategoryModuleDescriptor(localeInfo));
    types.put("smart-service", SmartServiceModuleDescriptor::new);
    types.put("legacy-smart-service", LegacySmartServiceModuleDescriptor::new);
    types.put("datatype", DatatypeModuleDescriptor::new);
    types.put("servlet", ServletModuleDescriptor::new);
    types.put("jdbc-driver", () -> new PluginDriverModuleDescriptor(springCtx.getBean(PluginDriverRegistry.class)));
    // An element name that is not in the map gives null rather than throwing.
    return type -> {
      Supplier<ModuleDescriptor<?>> type0 = types.get(type);
      ModuleDescriptor<?> md = type0 == null ? null : type0.get();
      // Descriptors of the exception-handling kind get the shared event manager here. Without it,
      // their enable failures are thrown but not broadcast.
      if (md instanceof ExceptionHandlingModuleDescriptor) {
        ((ExceptionHandlingModuleDescriptor<?>) md).setPluginEventManager(pluginEventManager);
      }
      return md;
    };
  }

  public static ContainerManager getInstance() {
    return instance;
  }

  public static void setInstance(ContainerManager containerManager) {
    instance = containerManager;
  }

  /**
   * The controller and the accessor are the same Manager, so a change made through one shows at
   * once in the other.
   */
  public PluginController getPluginController() {
    return manager;
  }

  public PluginAccessor getPluginAccessor() {
    return manager;
  }

  public List<DownloadStrategy> getDownloadStrategies() {
    return downloadStrategies;
  }

  public AppianWebResourceIntegration getWebResourceIntegration() {
    return webResourceIntegration;
  }

  /** Stops the hot deployment and disables every plug-in. */
  public void shutdown() {
    // Polling is stopped first, and a running rescan is interrupted, so no new rescan starts while
    // the manager disables the plug-ins.
    hotDeployer.shutdownNow();
    manager.shutdown();
  }

  /**
   * Lets through only the plug-ins made for this application version whose licence, where they
   * need one, is found; the others become unloadable after their event is told.
   */
  private class CheckingPluginFactory implements PluginFactory {
    private final PluginFactory delegate;
    private final PluginLicenseService licenseService = new PluginLicenseService();

    CheckingPluginFactory(PluginFactory delegate) {
      this.delegate = delegate;
    }

    @Override
    public boolean canCreate(DeploymentUnit unit) {
      return delegate.canCreate(unit);
    }

    @Override
    public Plugin create(DeploymentUnit unit, ModuleDescriptorFactory moduleDescriptorFactory) {
      // A plug-in the delegate could not make is returned untouched, without the version or
      // licence checks.
      Plugin plugin = delegate.create(unit, moduleDescriptorFactory);
      if (plugin instanceof UnloadablePlugin) {
        return plugin;
      }
      PluginInformation info = plugin.getPluginInformation();
      AppianVersion current = AppianVersion.getCurrent();
      // A missing bound leaves that side open. With min 0.1 and max 0.9 and a current version of
      // 1.0, the current version compares above max, so the mismatch event is broadcast and the
      // plug-in becomes unloadable, as the failure test expects.
      AppianVersion min = info.getMinVersion() == null ? null : new AppianVersion(info.getMinVersion());
      AppianVersion max = info.getMaxVersion() == null ? null : new AppianVersion(info.getMaxVersion());
      if ((min != null && current.compareTo(min) < 0) || (max != null && current.compareTo(max) > 0)) {
        pluginEventManager.broadcast(new PluginApplicationVersionMismatchEvent(plugin.getKey(), min, max, current));
        return unloadable(plugin, "Not made for version " + current);
      }
      // Only plug-ins whose licensing-enabled parameter is "true" are checked, because a missing
      // parameter parses as false. The version check runs first, so a plug-in that fails both
      // sends only the version event.
      if (Boolean.parseBoolean(info.getParameters().get(LICENSING_PARAM)) && !licenseService.hasValidLicense(plugin.getKey())) {
        pluginEventManager.broadcast(new PluginLicenseNotFoundEvent(plugin.getKey()));
        return unloadable(plugin, "No licence found");
      }
      return plugin;
    }

    /**
     * The created plug-in is closed before it is wrapped, and the UnloadablePlugin that takes its
     * place carries the error text.
     */
    private Plugin unloadable(Plugin plugin, String errorText) {
      plugin.close();
      return new UnloadablePlugin(plugin, errorText);
    }
  }

  /**
   * The plug-in manager with the settings' enabled plug-ins and disabled modules, the uninstalling
   * of plug-ins whose jar is gone, and the replacing of obsolete plug-ins.
   */
  private static class Manager extends DefaultPluginManager {
    /**
     * The manager keeps its own reference to the loader list, so scanForNewPlugins can find the
     * unloading loaders among them.
     */
    private final List<PluginLoader> loaders;
    private final PluginEventManager pluginEventManager;
    private final PluginConfiguration pluginConfig;

    Manager(List<PluginLoader> loaders, ModuleDescriptorFactory moduleDescriptorFactory, PluginEventManager pluginEventManager,
        PluginConfiguration pluginConfig) {
      super(loaders, moduleDescriptorFactory, pluginEventManager);
      this.loaders = loaders;
      this.pluginEventManager = pluginEventManager;
      this.pluginConfig = pluginConfig;
    }

    @Override
    protected boolean isPluginEnabledByDefault(Plugin plugin) {
      // Whether a plug-in is enabled at startup comes from the plug-in configuration, looked up by
      // plug-in key.
      return pluginConfig.isPluginEnabled(plugin.getKey());
    }

    @Override
    protected boolean isModuleEnabledByDefault(ModuleDescriptor<?> module) {
      // Modules are disabled by complete key, which is the plug-in key and the module key joined
      // by a colon. In the test, com.test.charset:cs leaves the plug-in enabled but its charset
      // unregistered.
      return !pluginConfig.getDisabledModules().contains(module.getCompleteKey());
    }

    @Override
    protected void replacePlugin(Plugin installed, Plugin replacement) {
      // The installed plug-in is uninstalled through ObsoletePluginWrapper. The hot-deploy test
      // expects the older jar to be gone once a newer version with the same key has been scanned.
      uninstall(new ObsoletePluginWrapper(installed));
    }

    @Override
    public synchronized int scanForNewPlugins() {
      for (PluginLoader loader : loaders) {
        if (loader instanceof UnloadingPluginLoader) {
          for (Plugin plugin : ((UnloadingPluginLoader) loader).missingPlugins()) {
            if (plugin.isEnabled()) {
              disablePlugin(plugin.getKey());
            }
            pluginEventManager.broadcast(new PluginUninstallEvent(plugin));
            uninstall(plugin);
          }
        }
      }
      return super.scanForNewPlugins();
    }
  }
}
