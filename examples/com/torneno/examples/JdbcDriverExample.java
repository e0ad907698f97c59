package com.torneno.examples;

import com.appian.connectedsystems.simplified.sdk.configuration.SimpleConfiguration;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.connectedsystems.ConnectedSystem;
import com.torneno.connectedsystems.ConnectedSystemService;
import com.torneno.connectedsystems.templateframework.jdbc.JdbcConnectedSystemDiscoveryStrategy;
import com.torneno.connectedsystems.templateframework.registry.v2.CstLogoInfo;
import com.torneno.plugins.jdbcdriver.PluginDriverDataSourceAosQueryService;
import com.torneno.plugins.jdbcdriver.PluginDriverDataSourceService;
import com.torneno.plugins.jdbcdriver.PluginDriverInformationService;
import com.torneno.plugins.jdbcdriver.SqlIntegrationConfiguration;
import com.torneno.process.common.presentation.JSONCallableObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;

/**
 * Does the connected-system designer's and the SQL integration's part inside the running web app:
 * called through the app's JSON bridge, it saves connected systems, runs a query over a connected
 * system's plug-in driver data source, and lists what the JDBC driver services hold.
 */
public class JdbcDriverExample extends JSONCallableObject {
  private final ApplicationContext context = ApplicationContextHolder.getContextCreateIfNeeded();

  public JdbcDriverExample(HttpSession session) {
    super(session);
  }

  /** The driver keys, each with its connected system template's logo path (none for a driver without a template). */
  public Map<String, String> drivers() {
    Map<String, String> drivers = new TreeMap<String, String>();
    JdbcConnectedSystemDiscoveryStrategy templates = context.getBean(JdbcConnectedSystemDiscoveryStrategy.class);
    Map<String, CstLogoInfo> logos = templates.getTemplates();
    for (String key : context.getBean(PluginDriverInformationService.class).getAllPluginDriverKeys()) {
      drivers.put(key, logos.containsKey(key) ? logos.get(key).getDefaultPath() : null);
    }
    return drivers;
  }

  /** Saves a new version of a connected system. */
  public String save(String uuid, String name, String integrationType) {
    context.getBean(ConnectedSystemService.class).save(new ConnectedSystem(uuid, name, integrationType, false));
    return uuid;
  }

  /** Runs the query over the connected system's cached data source, within the SQL integration limits. */
  public List<List<Object>> query(String uuid, String driverKey, String url, String user, String password, String sql)
      throws Exception {
    SimpleConfiguration config = new SimpleConfiguration().setValue("designObjUuid", uuid).setValue("driverPluginKey", driverKey)
        .setValue("connectionUrl", url).setValue("transactionIsolationLevelKey", String.valueOf(Connection.TRANSACTION_READ_COMMITTED))
        .setValue("username", user).setValue("password", password);
    SqlIntegrationConfiguration limits = context.getBean(SqlIntegrationConfiguration.class);
    List<List<Object>> rows = new ArrayList<List<Object>>();
    try (Connection connection = context.getBean(PluginDriverDataSourceService.class).getCachedDataSource(config).getConnection();
        Statement statement = connection.createStatement()) {
      statement.setQueryTimeout(limits.getMaxTimeout());
      statement.setMaxRows(limits.getMaxRows());
      if (statement.execute(sql)) {
        ResultSet result = statement.getResultSet();
        int columns = result.getMetaData().getColumnCount();
        while (result.next()) {
          List<Object> row = new ArrayList<Object>();
          for (int i = 1; i <= columns; i++) {
            row.add(result.getObject(i));
          }
          rows.add(row);
        }
      }
    }
    return rows;
  }

  /** The uuids of the JDBC connected systems whose data source is cached. */
  public List<String> cached() {
    return context.getBean(PluginDriverDataSourceAosQueryService.class).getCachedDataSources().stream().map(d -> d.uuid)
        .collect(Collectors.toList());
  }
}
