package com.torneno.rdbms.datasource;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * The data sources made for connected systems, by connected system uuid.
 */
public class DataSourceCache {
  private final Map<String, Optional<DataSource>> dataSources = new ConcurrentHashMap<String, Optional<DataSource>>();

  public boolean containsKey(String uuid) {
    return dataSources.containsKey(uuid);
  }

  /** Empty when nothing is cached for the uuid. */
  public Optional<DataSource> get(String uuid) {
    return dataSources.getOrDefault(uuid, Optional.empty());
  }

  public void put(String uuid, Optional<DataSource> dataSource) {
    dataSources.put(uuid, dataSource);
  }

  public Optional<DataSource> remove(String uuid) {
    Optional<DataSource> removed = dataSources.remove(uuid);
    return removed == null ? Optional.empty() : removed;
  }
}
