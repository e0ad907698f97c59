/*
 * Lists the JDBC data sources already built for connected systems. It asks the object service for
 * connected-system objects that match a combined filter, reads each result's uuid, and keeps only
 * the uuids the data source cache resolves to a data source. Nothing is created here, so a
 * connected system with no cached entry is left out of the result.
 */
package com.torneno.plugins.jdbcdriver;

import static com.torneno.expr.server.fn.object.ObjectPropertyName.INTEGRATION_TYPE;
import static com.torneno.expr.server.fn.object.ObjectPropertyName.IS_CURRENT_VERSION;
import static com.torneno.expr.server.fn.object.ObjectPropertyName.IS_SYSTEM_RULE;
import static com.torneno.expr.server.fn.object.ObjectPropertyName.NAME;
import static com.torneno.type.util.TypedValues.tvBoolean;
import static com.torneno.type.util.TypedValues.tvString;

import com.torneno.common.query.Criteria;
import com.torneno.common.query.TypedValueQuery.TypedValueBuilder.FilterOpLiteral;
import com.torneno.common.query.TypedValueQuery.TypedValueBuilder.LogicalOp;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.object.AppianObjectSelection;
import com.torneno.object.AppianObjectSelectionResult;
import com.torneno.object.AppianObjectService;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectType;
import com.torneno.rdbms.datasource.DataSourceCache;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.sql.DataSource;

public class PluginDriverDataSourceAosQueryServiceImpl implements PluginDriverDataSourceAosQueryService {

  /**
   * Matches every integration type that begins with the "system.[jdbc]" prefix, so all JDBC
   * connected-system types are caught by one prefix test.
   */
  private static final Criteria JDBC_CS_FILTER = FilterOpLiteral.startsWith(
      INTEGRATION_TYPE.getParameterName(),
      tvString("system.[jdbc]"));

  private static final Criteria CURRENT_VERSION_FILTER = FilterOpLiteral.eq(
      IS_CURRENT_VERSION.getParameterName(),
      tvBoolean(true));

  private static final Criteria NOT_SYSTEM_RULE_FILTER = FilterOpLiteral.eq(
      IS_SYSTEM_RULE.getParameterName(),
      tvBoolean(false));

  /**
   * The three filters are joined with AND, so a result must be a JDBC type, the current version,
   * and not a system rule.
   */
  private static final Criteria COMBINED_FILTER = LogicalOp.and(
      JDBC_CS_FILTER,
      CURRENT_VERSION_FILTER,
      NOT_SYSTEM_RULE_FILTER);

  private static final String UUID_KEY = "uuid";

  private final DataSourceCache dataSourceCache;
  private final AppianObjectService appianObjectService;

  public PluginDriverDataSourceAosQueryServiceImpl(DataSourceCache dataSourceCache, AppianObjectService appianObjectService) {
    this.dataSourceCache = dataSourceCache;
    this.appianObjectService = appianObjectService;
  }

  @Override
  public List<AosDataSourceData> getCachedDataSources() {
    List<AosDataSourceData> cachedDataSources = Lists.newArrayList();
    Dictionary[] jdbcConnectedSystemDicts = queryAosForJdbcConnectedSystems();
    // Each result dictionary carries its uuid under the "uuid" key, and that string is the key the
    // data source cache is looked up by.
    List<String> uuids = Arrays.stream(jdbcConnectedSystemDicts)
        .map(dict -> dict.getValue(UUID_KEY).toString()).collect(Collectors.toList());

    for (String uuid : uuids) {
      // An empty Optional means the cache holds no data source for that uuid, and the uuid is
      // skipped; the returned list follows the order of the query results.
      Optional<DataSource> dataSourceOptional = dataSourceCache.get(uuid);
      dataSourceOptional.ifPresent(ds -> cachedDataSources.add(new AosDataSourceData(uuid, ds)));
    }
    return cachedDataSources;
  }

  private Dictionary[] queryAosForJdbcConnectedSystems() {
    Select selector = new SelectType(Type.CONNECTED_SYSTEM);
    AppianObjectSelection appianObjectSelection = appianObjectService.select(COMBINED_FILTER, selector);
    AppianObjectSelectionResult appianObjectSelectionResult = appianObjectSelection.getAll(NAME);
    // The result page's array is cast to Dictionary[], the form that the uuid extraction in
    // getCachedDataSources reads.
    return (Dictionary[]) appianObjectSelectionResult.getResultPage().getResults();
  }
}
