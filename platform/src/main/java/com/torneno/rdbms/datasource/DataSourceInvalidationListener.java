package com.torneno.rdbms.datasource;

/**
 * Told by the DataSourceInvalidator when a connected system's data source has been invalidated.
 */
public interface DataSourceInvalidationListener {
  void handleDataSourceInvalidated(String uuid);
}
