/*
 * Tests the JDBC driver plug-in support end to end. Each test starts the plug-in framework over a
 * temporary plug-in directory of generated driver jars. It then asks PluginDriverDataSourceService
 * for cached or test data sources and checks the driver registry, the connector templates and
 * DataSourceCache. start writes the h2 driver jar before startFramework so the loader finds it
 * when it starts, and stop shuts the framework down again. Each test uses its own design object
 * uuids (d1-, d2-, d3- prefixes), so one test's cache entries never meet another's.
 */
package com.torneno.plugins.jdbcdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appian.connectedsystems.simplified.sdk.configuration.SimpleConfiguration;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.connectedsystems.AuthType;
import com.torneno.connectedsystems.ConnectedSystem;
import com.torneno.connectedsystems.ConnectedSystemService;
import com.torneno.connectedsystems.templateframework.jdbc.JdbcConnectedSystemDiscoveryStrategy;
import com.torneno.plugins.ContainerManager;
import com.torneno.plugins.PluginAccess;
import com.torneno.plugins.PluginConfiguration;
import com.torneno.plugins.PluginLoader;
import com.torneno.plugins.PluginLoaderTest;
import com.torneno.rdbms.datasource.DataSourceCache;
import com.torneno.sharepoint.SharePointConfiguration;
import com.torneno.suite.SuiteConfiguration;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.Collections;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockServletContext;

public class PluginDriverTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Beans are fetched as the instance is built, before start runs, so they come from the
   * application context rather than from any plug-in.
   */
  private final ApplicationContext ctx = ApplicationContextHolder.getContextCreateIfNeeded();
  private final PluginDriverDataSourceService service = ctx.getBean(PluginDriverDataSourceService.class);
  private final DataSourceCache cache = ctx.getBean(DataSourceCache.class);
  /**
   * Set in start; driverJar writes into it, so no jar can be built before start has run.
   */
  private File pluginDir;

  /** A driver plug-in jar: its own PluginDriverLoaderImpl, /conf/custom.properties and a logo. */
  private void driverJar(String pluginKey, String moduleKey, String driverClass, String logoPath) throws Exception {
    // The jar is named after the module key. Its descriptor declares one jdbc-driver module whose
    // class is PluginDriverLoaderImpl, and the properties entry gives that loader its driver class
    // and logo path.
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(pluginDir, moduleKey + ".jar")));
        InputStream loader = PluginDriverLoaderImpl.class.getResourceAsStream("PluginDriverLoaderImpl.class")) {
      out.putNextEntry(new ZipEntry(ContainerManager.PLUGIN_DESCRIPTOR_FILENAME));
      out.write(("<torneno-plugin key='" + pluginKey + "' name='" + pluginKey + "'><jdbc-driver key='" + moduleKey
          + "' class='" + PluginDriverLoaderImpl.class.getName() + "'/></torneno-plugin>").getBytes(StandardCharsets.UTF_8));
      out.putNextEntry(new ZipEntry("conf/custom.properties"));
      out.write(("driverLoader.className=" + driverClass + "\ndriverLoader.logoPath=" + logoPath).getBytes(StandardCharsets.UTF_8));
      out.putNextEntry(new ZipEntry("images/logo.svg"));
      out.write("<svg/>".getBytes(StandardCharsets.UTF_8));
      // The entry path mirrors the class's package so a class loader over this jar can resolve the
      // class by its name.
      out.putNextEntry(new ZipEntry("com/torneno/plugins/jdbcdriver/PluginDriverLoaderImpl.class"));
      IOUtils.copy(loader, out);
    }
  }

  /**
   * The uuid doubles as the DataSourceCache key the tests check. Isolation key "2" comes out as
   * TRANSACTION_READ_COMMITTED, whose JDBC value is 2, as the second test asserts.
   */
  private static SimpleConfiguration config(String uuid, String driverKey, String url) {
    return new SimpleConfiguration().setValue("designObjUuid", uuid).setValue("driverPluginKey", driverKey)
        .setValue("connectionUrl", url).setValue("transactionIsolationLevelKey", "2").setValue("username", "sa")
        .setValue("password", "pw");
  }

  /**
   * Reads column one of the first row; the queries used here always return exactly one row, so the
   * result of next() is not checked.
   */
  private static int queryInt(DataSource dataSource, String sql) throws Exception {
    try (Connection connection = dataSource.getConnection(); ResultSet result = connection.createStatement().executeQuery(sql)) {
      result.next();
      return result.getInt(1);
    }
  }

  @Before
  public void start() throws Exception {
    pluginDir = tmp.newFolder("plugins");
    // Both properties are set before startFramework so the plug-in configuration built there reads
    // this directory.
    System.setProperty("conf.plugins.pluginDirectory", pluginDir.getPath());
    System.setProperty("conf.plugins.poll-interval", "0");
    driverJar("com.test.h2", "h2", "org.h2.Driver", "/images/logo.svg");
    startFramework();
  }

  private void startFramework() {
    // The servlet context root is the temporary folder, the parent of the plugins directory.
    new PluginLoader(new PluginConfiguration(new SuiteConfiguration(), new SharePointConfiguration()))
        .contextInitialized(new ServletContextEvent(new MockServletContext("file:" + tmp.getRoot().getPath())));
  }

  @After
  public void stop() {
    PluginLoaderTest.stopFramework();
  }

  @Test
  public void driverPluginRegistersDriverAndTemplateAndDisablingInvalidatesItsDataSources() throws Exception {
    // Restarts with two extra jars beside h2: one names a class that is not a Driver, the other a
    // logo path with no jar entry. The assertions below expect both plug-ins disabled and only h2
    // registered.
    PluginLoader.shutdown();
    driverJar("com.test.bad", "bad", "java.lang.String", "/images/logo.svg");
    driverJar("com.test.nologo", "nologo", "org.h2.Driver", "/images/missing.svg");
    startFramework();
    PluginDriverRegistry registry = ctx.getBean(PluginDriverRegistry.class);
    JdbcConnectedSystemDiscoveryStrategy templates = ctx.getBean(JdbcConnectedSystemDiscoveryStrategy.class);
    assertEquals(Collections.singleton("h2"), registry.getAllPluginDriverKeys());
    // The logo served by the template is the "<svg/>" entry written by driverJar.
    assertEquals("<svg/>", IOUtils.toString(templates.getTemplates().get("h2").getLogo(), StandardCharsets.UTF_8));
    assertFalse(ContainerManager.getInstance().getPluginAccessor().isPluginEnabled("com.test.bad"));
    assertFalse(ContainerManager.getInstance().getPluginAccessor().isPluginEnabled("com.test.nologo"));

    DataSource first = service.getCachedDataSource(config("d1-a", "h2", "jdbc:h2:mem:d1a"));
    assertEquals(2, queryInt(first, "select 1 + 1"));
    // A second request with the same uuid returns the same instance from the cache.
    assertSame(first, service.getCachedDataSource(config("d1-a", "h2", "jdbc:h2:mem:d1a")));
    // A second uuid is cached so the disable step must drop more than one entry.
    service.getCachedDataSource(config("d1-b", "h2", "jdbc:h2:mem:d1b"));

    // Disabling the h2 plug-in clears its driver key, its template and both cached data sources. A
    // later request naming driver key h2 then fails with localizer key pluginDriverDoesNotExist.
    new PluginAccess(null).disable("com.test.h2");
    assertTrue(registry.getAllPluginDriverKeys().isEmpty());
    assertTrue(templates.getTemplates().isEmpty());
    assertFalse(cache.containsKey("d1-a") || cache.containsKey("d1-b"));
    try {
      service.getCachedDataSource(config("d1-a", "h2", "jdbc:h2:mem:d1a"));
      fail();
    } catch (PluginDriverException e) {
      assertEquals("pluginDriverDoesNotExist", e.getLocalizerKey());
    }
  }

  @Test
  public void dataSourcesTakeTheirSettingsAndTheValidationTimeout() throws Exception {
    // The timeout property only affects data sources built while it is set; it is cleared in
    // finally, before d2-b is created.
    System.setProperty("conf.data.validation-query-timeout-sec", "7");
    try {
      BasicDataSource cached = (BasicDataSource) service.getCachedDataSource(config("d2-a", "h2", "jdbc:h2:mem:d2a"));
      // With no maxConnections value the pool gets 20 connections.
      assertEquals(20, cached.getMaxTotal());
      assertEquals(Connection.TRANSACTION_READ_COMMITTED, cached.getDefaultTransactionIsolation());
      assertEquals("pw", cached.getPassword());
      assertEquals(Duration.ofSeconds(7), cached.getValidationQueryTimeoutDuration());
      assertEquals(7, ctx.getBean(PluginDriverValidationTimeoutProvider.class).getValidationQueryTimeoutSec());
    } finally {
      System.clearProperty("conf.data.validation-query-timeout-sec");
    }
    BasicDataSource three = (BasicDataSource) service.getCachedDataSource(config("d2-b", "h2", "jdbc:h2:mem:d2b").setValue("maxConnections", 3));
    assertEquals(3, three.getMaxTotal());
    try {
      // A maxConnections of 0 is rejected with IllegalArgumentException, and the failed uuid
      // leaves no cache entry.
      service.getCachedDataSource(config("d2-c", "h2", "jdbc:h2:mem:d2c").setValue("maxConnections", 0));
      fail();
    } catch (IllegalArgumentException e) {
      assertFalse(cache.containsKey("d2-c"));
    }
    // Test data sources are built fresh on each call and are neither the cached instance nor each
    // other.
    DataSource test = service.getTestDataSource(config("d2-a", "h2", "jdbc:h2:mem:d2a"));
    assertNotSame(test, service.getTestDataSource(config("d2-a", "h2", "jdbc:h2:mem:d2a")));
    assertNotSame(test, cache.get("d2-a").get());
    assertEquals(1, queryInt(test, "select 1"));
    assertEquals(1000, ctx.getBean(SqlIntegrationConfiguration.class).getMaxRows());
  }

  @Test
  public void oauthTokenFromTheTokenUrlIsGivenToTheDriver() throws Exception {
    // Port 0 takes a free port, read back for the token URL. The handler answers 200 with an
    // access token only when the form has every expected grant field; otherwise it sends 401 with
    // no body (length -1).
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/token", exchange -> {
      String form = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
      boolean ok = form.contains("grant_type=client_credentials") && form.contains("client_id=app")
          && form.contains("client_secret=s3cret") && form.contains("scope=db") && form.contains("audience=orders");
      byte[] body = "{\"access_token\":\"tok-123\"}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(ok ? 200 : 401, ok ? body.length : -1);
      exchange.getResponseBody().write(ok ? body : new byte[0]);
      exchange.close();
    });
    server.start();
    // This connection opens the in-memory database with the token as password and stays open for
    // the test, so the database lasts. The data source gets in only if the fetched token is placed
    // in the password property named by dsOAuthTokenProperty.
    try (Connection owner = DriverManager.getConnection("jdbc:h2:mem:oauth", "sa", "tok-123")) {
      SimpleConfiguration config = new SimpleConfiguration().setValue("designObjUuid", "d2-oauth").setValue("driverPluginKey", "h2")
          .setValue("connectionUrl", "jdbc:h2:mem:oauth;USER=sa").setValue("transactionIsolationLevelKey", "2")
          .setValue("authType", AuthType.OAUTH_CLIENT_CREDENTIALS.toString()).setValue("clientId", "app")
          .setValue("clientSecret", "s3cret").setValue("includeScope", true).setValue("scope", "db")
          .setValue("tokenRequestAdditionalParameters", "audience=orders")
          .setValue("tokenUrl", "http://localhost:" + server.getAddress().getPort() + "/token")
          .setValue("dsOAuthTokenProperty", "password");
      assertEquals(3, queryInt(service.getCachedDataSource(config), "select 3"));
      try {
        // Without the scope the form lacks "scope=db", the handler replies 401, and the failure
        // surfaces as a PluginDriverException with key dataSourceFactory.
        service.getTestDataSource(config.setValue("includeScope", false));
        fail();
      } catch (PluginDriverException e) {
        assertEquals("dataSourceFactory", e.getLocalizerKey());
      }
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void cachedDataSourcesOfCurrentJdbcConnectedSystemsAndTheirEventsInvalidate() throws Exception {
    ConnectedSystemService systems = ctx.getBean(ConnectedSystemService.class);
    // d3-a is saved twice before anything is cached. d3-http has a non-JDBC type, d3-sys has its
    // last constructor argument true, and d3-none is never cached.
    systems.save(new ConnectedSystem("d3-a", "A", "system.[jdbc]h2", false));
    systems.save(new ConnectedSystem("d3-a", "A2", "system.[jdbc]h2", false));
    systems.save(new ConnectedSystem("d3-http", "H", "system.[http]", false));
    systems.save(new ConnectedSystem("d3-sys", "S", "system.[jdbc]h2", true));
    systems.save(new ConnectedSystem("d3-none", "N", "system.[jdbc]h2", false));
    for (String uuid : new String[] {"d3-a", "d3-http", "d3-sys"}) {
      service.getCachedDataSource(config(uuid, "h2", "jdbc:h2:mem:" + uuid));
    }
    PluginDriverDataSourceAosQueryService aos = ctx.getBean(PluginDriverDataSourceAosQueryService.class);
    // Of the three cached uuids only d3-a is listed: d3-http has a non-JDBC type and d3-sys
    // differs in its last constructor argument.
    assertEquals(Collections.singletonList(new PluginDriverDataSourceAosQueryService.AosDataSourceData("d3-a", cache.get("d3-a").get())),
        aos.getCachedDataSources());

    // Saving a non-JDBC system leaves its cached data source in place, while saving the JDBC
    // system d3-a drops its entry.
    systems.save(new ConnectedSystem("d3-http", "H2", "system.[http]", false));
    assertTrue(cache.containsKey("d3-http"));
    systems.save(new ConnectedSystem("d3-a", "A3", "system.[jdbc]h2", false));
    assertFalse(cache.containsKey("d3-a"));
    assertTrue(aos.getCachedDataSources().isEmpty());
    // the only uuid of one driver key, while another key holds uuids too
    ctx.getBean(PluginDriverRegistry.class).addCachedUuid("h2b", "d3-b");
    // Nothing is asserted here; the save only has to complete without throwing.
    systems.save(new ConnectedSystem("d3-b", "B", "system.[jdbc]h2b", false));
  }

  @Test
  public void mainExitsZeroWhenTheDriverLoadsAndOneOtherwise() throws Exception {
    // The loader run as a main program exits 0 when the named class loads as a driver. For any
    // other class it exits 1 and prints a failure message naming the class.
    assertEquals(0, runMain("org.h2.Driver").waitFor());
    Process notADriver = runMain("java.lang.String");
    String output = IOUtils.toString(notADriver.getInputStream(), StandardCharsets.UTF_8);
    assertEquals(1, notADriver.waitFor());
    assertTrue(output, output.contains("Failed to load the driver class java.lang.String"));
  }

  /**
   * Runs a child JVM from the current java.home with the test classpath. Standard error is merged
   * into standard output so the failure message can be read from one stream.
   */
  private static Process runMain(String driverClass) throws Exception {
    return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), PluginDriverLoaderImpl.class.getName(), driverClass).redirectErrorStream(true).start();
  }
}
