package com.torneno.plugins.jdbcdriver;

import com.torneno.connectedsystems.templateframework.jdbc.JdbcConnectedSystemDiscoveryStrategy;
import com.torneno.connectedsystems.templateframework.registry.v2.CstLogoInfo;
import com.torneno.rdbms.datasource.DataSourceInvalidator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;
import com.google.common.io.Closeables;

import java.sql.Driver;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps driver plugin keys to driver classes and tracks which cached data source uuids were built
 * with each driver, so they can be invalidated when the plugin is removed.
 */
public class PluginDriverRegistryImpl implements PluginDriverRegistry {

    private static final Logger LOG = LoggerFactory.getLogger(PluginDriverRegistryImpl.class);

    private final DataSourceInvalidator dataSourceInvalidator;
    private final JdbcConnectedSystemDiscoveryStrategy discoveryStrategy;

    /**
     * One plugin key maps to a set of uuids; adding the same pair twice keeps a single entry.
     */
    private final SetMultimap<String, String> pluginDriverKeyToCachedUuids = HashMultimap.create();

    protected final Map<String, Class<? extends Driver>> driverClasses = Maps.newHashMap();

    public PluginDriverRegistryImpl(DataSourceInvalidator dataSourceInvalidator,
        JdbcConnectedSystemDiscoveryStrategy discoveryStrategy) {
        this.dataSourceInvalidator = dataSourceInvalidator;
        this.discoveryStrategy = discoveryStrategy;
    }

    @Override
    synchronized public void register(PluginDriverModuleDescriptor instance) throws AppianException {
        try {
            Class<PluginDriverLoader> pluginDriverLoaderClass = instance.getModuleClass();

            PluginDriverLoader pluginDriverLoader =  pluginDriverLoaderClass.newInstance();
            Class<? extends Driver> driverClass = pluginDriverLoader.getDriverClass();
            // Try creating a driver instance here just to make sure that the driver's dependencies are valid and
            // we can actually use this driver later
            driverClass.newInstance();
            // Same for the plugin logo, make sure we can successfully load it before we start using this driver
            Closeables.closeQuietly(pluginDriverLoader.getLogo());

            // The driver becomes visible only after its class, an instance and its logo all loaded
            // successfully.
            driverClasses.put(instance.getKey(), driverClass);
            LOG.debug(instance.getKey() + " successfully added to the Driver Registry.");
            registerNewConnectedSystemForDriver(instance.getKey(), pluginDriverLoader);
        } catch (Exception e){
            LOG.error("Unable to get Driver class or logo from plugin " + instance.getPlugin().getName(), e);
            // Any failure during registration reaches the caller as an AppianException.
            throw new AppianException(e);
        }
    }

    @Override
    synchronized public void unregister(PluginDriverModuleDescriptor instance) {
        LOG.debug(instance.getKey() + " is being removed from the Driver Registry.");
        driverClasses.remove(instance.getKey());

        // Taken out of the multimap first: invalidating calls back into handleDataSourceInvalidated.
        Set<String> uuidsToInvalidate = pluginDriverKeyToCachedUuids.removeAll(instance.getKey());
        if (uuidsToInvalidate != null) {
            // Every cached data source built with this driver is invalidated so that none outlives
            // the plugin's driver class.
            uuidsToInvalidate.forEach(dataSourceInvalidator::invalidateDataSource);
        }

        // The connected system template for this driver is removed as well.
        discoveryStrategy.unregisterJdbcConnectedSystemForDriver(instance.getKey());
    }

    @Override
    public Class<? extends Driver> getDriverClass(String key){
        return driverClasses.get(key);
    }

    public Set<String> getAllPluginDriverKeys() {
        // Returns the map's live key view, not a copy.
        return driverClasses.keySet();
    }

    synchronized public void handleDataSourceInvalidated(String uuid) {
        // The uuid is removed under every driver key, because the caller does not say which driver
        // built it.
        pluginDriverKeyToCachedUuids.values().removeIf(uuid::equals);
    }

    @Override
    synchronized public void addCachedUuid(String driverPluginKey, String uuid) {
        pluginDriverKeyToCachedUuids.put(driverPluginKey, uuid);
    }

    /**
     * Given a JDBC driver, register a new connected system type using the driver
     *
     * @param pluginKey the key under which the plugin has been registered
     * @param driverLoader the loader holding the driver class
     * @throws Exception
     */
    private void registerNewConnectedSystemForDriver(String pluginKey, PluginDriverLoader driverLoader) throws Exception {
      // Retrieve the logo file
      String logoFilePath = driverLoader.getLogoFilePath();
      // A null path skips template registration, but the driver itself stays registered.
      if (logoFilePath == null) {
        LOG.debug("Plugin with key [{}] does not have a logo. Skipping connected system template registration.", pluginKey);
        return;
      }

      // Create the logo info from the file specified in the configuration file
      CstLogoInfo logoInfo = new CstLogoInfo();
      // The timestamp is the registration time, not the logo file's modification time.
      logoInfo.setLastModifiedTime(new Date());
      logoInfo.setDefaultPath(logoFilePath);
      // The provider ignores its argument, reloads the logo from the jar on each call and returns
      // null on failure instead of throwing.
      logoInfo.setLogoProvider((logoFP) -> {
        try {
          return driverLoader.getLogo();
        } catch (Exception e) {
          LOG.error("Error getting logo for JDBC driver with key [{}]", pluginKey, e);
          return null;
        }
      });

      // Register the JDBC connected system for the driver
      discoveryStrategy.registerJdbcConnectedSystemForDriver(pluginKey, logoInfo);

      LOG.debug("Registering a new connected system template for driver with key " + pluginKey);
    }
}
