/*
 * Removes a connected system's data source from the shared cache, closes it if it can be closed,
 * then tells each registered listener the uuid.
 */
package com.torneno.rdbms.datasource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drops a connected system's data source from the cache, closes it, and tells the listeners.
 */
public class DataSourceInvalidator {
  private static final Logger LOG = LoggerFactory.getLogger(DataSourceInvalidator.class);

  private final DataSourceCache dataSourceCache;
  /**
   * Copy-on-write, so listeners can register while an invalidation iterates over them.
   */
  private final List<DataSourceInvalidationListener> listeners = new CopyOnWriteArrayList<DataSourceInvalidationListener>();

  public DataSourceInvalidator(DataSourceCache dataSourceCache) {
    this.dataSourceCache = dataSourceCache;
  }

  public void registerListener(DataSourceInvalidationListener listener) {
    listeners.add(listener);
  }

  public void invalidateDataSource(String uuid) {
    DataSource dataSource = dataSourceCache.remove(uuid).orElse(null);
    // Nothing cached for the uuid gives null, which skips the close; listeners are still told.
    if (dataSource instanceof AutoCloseable) {
      try {
        ((AutoCloseable) dataSource).close();
      } catch (Exception e) {
        // Logged, not thrown, so a failed close still reaches the listeners.
        LOG.warn("Error closing data source [" + uuid + "]", e);
      }
    }
    for (DataSourceInvalidationListener listener : listeners) {
      listener.handleDataSourceInvalidated(uuid);
    }
  }
}
