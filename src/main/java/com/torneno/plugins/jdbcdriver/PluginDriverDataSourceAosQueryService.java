/*
 * Exposes a list of cached data sources, each paired with a uuid string in a final value class
 * whose equality and hash code both depend on the two fields.
 */
package com.torneno.plugins.jdbcdriver;

import java.util.List;
import java.util.Objects;

import javax.sql.DataSource;

public interface PluginDriverDataSourceAosQueryService {
  List<AosDataSourceData> getCachedDataSources();

  final class AosDataSourceData {
    public final String uuid;
    public final DataSource dataSource;

    public AosDataSourceData(String uuid, DataSource dataSource) {
      this.uuid = uuid;
      this.dataSource = dataSource;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      AosDataSourceData that = (AosDataSourceData) o;
      // Objects.equals lets null fields match, so equal instances still get equal hash codes.
      return Objects.equals(dataSource, that.dataSource) && Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
      return Objects.hash(dataSource, uuid);
    }
  }
}
