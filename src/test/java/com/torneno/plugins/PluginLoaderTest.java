/*
 * Exercises the plug-in framework end to end through PluginLoader. Each test writes plug-in jars
 * into a temporary plug-in directory and starts the loader against a mock servlet context. It then
 * checks ContainerManager's accessor, the charset and REST filter registries, resource downloads
 * and the logged failures. System properties point the configuration at the temporary directory
 * and set the poll interval to 0, so hot deployment is driven by running HotDeployerRunnable
 * directly. After each test the framework is shut down and the properties are cleared, because the
 * container is held in a static field.
 */
package com.torneno.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.plugins.charset.CharsetRegistryImpl;
import com.torneno.plugins.charset.CharsetRegistryListener;
import com.torneno.plugins.rest.filters.RestFiltersConfig;
import com.torneno.plugins.servlet.FileServerServlet;
import com.torneno.plugins.webresource.AppianWebResourceIntegration;
import com.torneno.sharepoint.SharePointConfiguration;
import com.torneno.suite.SuiteConfiguration;
import com.atlassian.plugin.PluginController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletRequestEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class PluginLoaderTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private File pluginDir;
  private PluginLoader loader;
  private ServletContextEvent event;

  /**
   * A minimal charset named X-TEST-PLUGIN that encodes and decodes as US-ASCII, giving the charset
   * module a class it can instantiate.
   */
  public static class TestCharset extends Charset {
    public TestCharset() {
      super("X-TEST-PLUGIN", null);
    }

    @Override
    public boolean contains(Charset cs) {
      return false;
    }

    @Override
    public CharsetDecoder newDecoder() {
      return StandardCharsets.US_ASCII.newDecoder();
    }

    @Override
    public CharsetEncoder newEncoder() {
      return StandardCharsets.US_ASCII.newEncoder();
    }
  }

  /** A charset whose constructor needs a class that its jar does not hold. */
  public static class UnlinkableCharset extends TestCharset {
    public UnlinkableCharset() {
      // Instantiating this class raises a LinkageError. The failure test expects this to fail the
      // enabling of only this plug-in.
      throw new NoClassDefFoundError("com/test/Missing");
    }
  }

  /**
   * Writes the descriptor, if one is given, under the descriptor file name, then the resources as
   * name and content pairs. The pairs need an even count; for example ("static/hello.txt",
   * "hello") adds one entry, and an odd count runs past the array's end.
   */
  static File jar(File dir, String name, String descriptor, String... resources) throws Exception {
    File file = new File(dir, name);
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
      // Passing a null descriptor makes a jar with no descriptor entry. The failure test expects
      // this to be logged.
      if (descriptor != null) {
        out.putNextEntry(new ZipEntry(ContainerManager.PLUGIN_DESCRIPTOR_FILENAME));
        out.write(descriptor.getBytes(StandardCharsets.UTF_8));
      }
      for (int i = 0; i < resources.length; i += 2) {
        out.putNextEntry(new ZipEntry(resources[i]));
        out.write(resources[i + 1].getBytes(StandardCharsets.UTF_8));
      }
    }
    return file;
  }

  /**
   * The plug-in has the key com.test.charset, one download resource and one charset module, cs.
   * Other tests change the key, the class or the plugins-version by string replacement, so the
   * exact attribute text matters.
   */
  static String charsetPlugin(String version) {
    return "<torneno-plugin key='com.test.charset' name='Test charset'><plugin-info><version>" + version
        + "</version></plugin-info><resource type='download' name='hello.txt' location='static/hello.txt'/>"
        + "<charset key='cs' class='" + TestCharset.class.getName() + "'/></torneno-plugin>";
  }

  /** The names of the charsets in the registry, kept up to date by a listener. */
  static List<String> registeredCharsets() {
    // A listener registered before startup sees every add and remove. A null charset on removal is
    // turned into remove(null) instead of a failure.
    final List<String> charsets = new ArrayList<String>();
    CharsetRegistryImpl.getInstance().addListener(new CharsetRegistryListener() {
      public void charsetAdded(Charset charset) {
        charsets.add(charset.name());
      }

      public void charsetRemoved(Charset charset) {
        charsets.remove(charset == null ? null : charset.name());
      }
    });
    return charsets;
  }

  @Before
  public void start() throws Exception {
    pluginDir = tmp.newFolder("plugins");
    // Both properties are set before the configuration and loader are created. A poll interval of
    // 0 leaves rescans to the tests.
    System.setProperty("conf.plugins.pluginDirectory", pluginDir.getPath());
    System.setProperty("conf.plugins.poll-interval", "0");
    loader = new PluginLoader(new PluginConfiguration(new SuiteConfiguration(), new SharePointConfiguration()));
    // The mock context is rooted at the temporary folder that holds the plugins directory.
    event = new ServletContextEvent(new MockServletContext("file:" + tmp.getRoot().getPath()));
  }

  @After
  public void stop() {
    stopFramework();
  }

  /**
   * Shuts the framework down and clears both properties, so the next test starts with no container
   * and the default configuration.
   */
  public static void stopFramework() {
    PluginLoader.shutdown();
    System.clearProperty("conf.plugins.pluginDirectory");
    System.clearProperty("conf.plugins.poll-interval");
  }

  @Test
  public void startLoadsEveryJarAndStopShutsTheFrameworkDown() throws Exception {
    jar(pluginDir, "charset.jar", charsetPlugin("1.0"));
    List<String> charsets = registeredCharsets();
    // The metric count is read before startup because it accumulates across tests; one start must
    // add exactly one.
    long starts = ProductMetricsAggregatedDataCollector.getData("startup.plugins.totalTimeMs").getCount();
    loader.contextInitialized(event);

    assertTrue(ContainerManager.getInstance().getPluginAccessor().isPluginEnabled("com.test.charset"));
    assertEquals(1, charsets.size());
    // Starting also puts the plug-in directory on java.library.path.
    assertTrue(System.getProperty("java.library.path").contains(pluginDir.getAbsolutePath()));
    assertEquals(starts + 1, ProductMetricsAggregatedDataCollector.getData("startup.plugins.totalTimeMs").getCount());

    // Destroying the context clears the container instance and unregisters the charset.
    loader.contextDestroyed(event);
    assertNull(ContainerManager.getInstance());
    assertTrue(charsets.isEmpty());
  }

  @Test
  public void hotDeployInstallsReplacesAndUninstalls() throws Exception {
    loader.contextInitialized(event);
    PluginController controller = ContainerManager.getInstance().getPluginController();
    // The jar declares plugins-version 1, yet the test expects the loaded plug-in to report
    // version 2.
    File old = jar(pluginDir, "charset-1.0.jar", charsetPlugin("1.0").replace("<torneno-plugin ", "<torneno-plugin plugins-version='1' "));
    new HotDeployerRunnable(controller).run();
    assertEquals(2, ContainerManager.getInstance().getPluginAccessor().getPlugin("com.test.charset").getPluginsVersion());

    // Same key with a higher version: the scan replaces the plug-in and deletes the old jar, and
    // the new version ends up enabled.
    File newer = jar(pluginDir, "charset-1.1.jar", charsetPlugin("1.1"));
    new HotDeployerRunnable(controller).run();
    assertFalse(old.exists());
    assertEquals("1.1", ContainerManager.getInstance().getPluginAccessor().getPlugin("com.test.charset").getPluginInformation().getVersion());
    assertTrue(ContainerManager.getInstance().getPluginAccessor().isPluginEnabled("com.test.charset"));

    // With the jar deleted, the next scan finds the plug-in missing and uninstalls it.
    assertTrue(newer.delete());
    new HotDeployerRunnable(controller).run();
    assertNull(ContainerManager.getInstance().getPluginAccessor().getPlugin("com.test.charset"));
  }

  @Test
  public void fileServerServesPluginResourcesAndAnswers404ForOthers() throws Exception {
    jar(pluginDir, "charset.jar", charsetPlugin("1.0"), "static/hello.txt", "hello");
    loader.contextInitialized(event);
    FileServerServlet servlet = new FileServerServlet();
    MockServletContext context = new MockServletContext() {
      @Override
      public String getMimeType(String file) {
        return "text/plain";
      }
    };
    MockHttpServletResponse found = new MockHttpServletResponse();
    servlet.service(new MockHttpServletRequest(context, "GET", "/suite/download/resources/com.test.charset/hello.txt"), found);
    assertEquals("hello", found.getContentAsString());
    // 31536000 is ONE_YEAR_SECONDS, 365 × 24 × 60 × 60, from the branch used when caches are not
    // disabled.
    assertEquals("max-age=31536000", found.getHeader("Cache-Control"));

    MockHttpServletResponse missing = new MockHttpServletResponse();
    // A resource the plug-in's jar does not hold gets a 404.
    servlet.service(new MockHttpServletRequest(context, "GET", "/suite/download/resources/com.test.charset/other.txt"), missing);
    assertEquals(404, missing.getStatus());
  }

  @Test
  public void failuresAreLoggedAndThosePluginsAreNotInstalled() throws Exception {
    final List<String> log = new ArrayList<String>();
    // Collects the level and rendered message of every root-logger event, so the assertions can
    // search the joined text.
    org.apache.log4j.AppenderSkeleton appender = new org.apache.log4j.AppenderSkeleton() {
      protected void append(org.apache.log4j.spi.LoggingEvent e) {
        log.add(e.getLevel() + " " + e.getRenderedMessage());
      }

      public void close() {
      }

      public boolean requiresLayout() {
        return false;
      }
    };
    // DEBUG is needed because the missing-licence line is expected at that level. The appender and
    // the INFO level are restored in finally, even if startup throws.
    org.apache.log4j.Logger.getRootLogger().setLevel(org.apache.log4j.Level.DEBUG);
    org.apache.log4j.Logger.getRootLogger().addAppender(appender);
    try {
      // Five failing jars: one with no descriptor, one whose version range excludes 1.0, one with
      // licensing on but no licence, one with a function whose i18n key has no properties in the
      // jar, and one with a charset class that cannot link.
      jar(pluginDir, "empty.jar", null, "a.txt", "a");
      jar(pluginDir, "old.jar", "<torneno-plugin key='com.test.old'><plugin-info><version>1</version>"
          + "<application-version min='0.1' max='0.9'/></plugin-info></torneno-plugin>");
      jar(pluginDir, "licensed.jar", "<torneno-plugin key='com.test.licensed'><plugin-info>"
          + "<param name='licensing-enabled'>true</param></plugin-info></torneno-plugin>");
      jar(pluginDir, "fn.jar", "<torneno-plugin key='com.test.fn' name='Fn'><function key='f' i18n-key='com.test.missing'/>"
          + "</torneno-plugin>");
      jar(pluginDir, "unlinkable.jar", charsetPlugin("1.0").replace("com.test.charset' name='Test", "com.test.unlinkable' name='Unlinkable")
          .replace(TestCharset.class.getName(), UnlinkableCharset.class.getName()));
      loader.contextInitialized(event);
    } finally {
      org.apache.log4j.Logger.getRootLogger().removeAppender(appender);
      org.apache.log4j.Logger.getRootLogger().setLevel(org.apache.log4j.Level.INFO);
    }
    String all = String.join("\n", log);
    assertTrue(all, all.contains("Does it contain an torneno-plugin.xml file?"));
    assertTrue(all, all.contains("requires a minimum version of 0.1 and a maximum version of 0.9.  The installed version of Torneno is 1.0."));
    assertTrue(all, all.contains("DEBUG No valid license found for plugin \"com.test.licensed\""));
    // The function plug-in has no version element, so it is reported as version 0.
    assertTrue(all, all.contains("Failed to enable Plug-in 'Fn' (com.test.fn) version 0: 'APNX-1-4196"));
    assertFalse(ContainerManager.getInstance().getPluginAccessor().isPluginEnabled("com.test.fn"));
    assertTrue(all, all.contains("Failed to enable Plug-in 'Unlinkable charset' (com.test.unlinkable) version 1.0"));
    // None of the five plug-ins ends up enabled.
    assertEquals(0, ContainerManager.getInstance().getPluginAccessor().getEnabledPlugins().size());
  }

  @Test
  public void pluginAccessEnablesAndDisablesWithTheRegistriesAndDisabledModulesStayOff() throws Exception {
    jar(pluginDir, "charset.jar", charsetPlugin("1.0"));
    List<String> charsets = registeredCharsets();
    loader.contextInitialized(event);
    AppianWebResourceIntegration web = ContainerManager.getInstance().getWebResourceIntegration();
    // The integration's system counter starts at 1 and reads 2 after a disable and re-enable. Its
    // base URL is /suite.
    assertEquals("1", web.getSystemCounter());
    assertEquals("/suite", web.getBaseUrl());
    web.getRequestCache().put("included", "earlier request");
    // Starting a request clears the request cache, so a value left by an earlier request is gone.
    loader.requestInitialized(new ServletRequestEvent(event.getServletContext(), new MockHttpServletRequest()));
    assertTrue(web.getRequestCache().isEmpty());
    PluginAccess access = new PluginAccess(null);
    // Disabling the plug-in unregisters its charset, and enabling it registers the charset again.
    access.disable("com.test.charset");
    assertTrue(charsets.isEmpty());
    access.enable("com.test.charset");
    assertEquals(1, charsets.size());
    assertEquals("2", web.getSystemCounter());
    // The framework is restarted with the charset module disabled by its complete key. The plug-in
    // is enabled, but its charset is never registered.
    PluginLoader.shutdown();

    System.setProperty("conf.plugins.disabled.modules", "com.test.charset:cs");
    try {
      new PluginLoader(new PluginConfiguration(new SuiteConfiguration(), new SharePointConfiguration())).contextInitialized(event);
    } finally {
      System.clearProperty("conf.plugins.disabled.modules");
    }
    assertTrue(ContainerManager.getInstance().getPluginAccessor().isPluginEnabled("com.test.charset"));
    assertTrue(charsets.isEmpty());
  }

  @Test
  public void restFiltersOfSystemPluginsOnlyAreRegistered() throws Exception {
    String filter = "<rest-filter key='rf'><resource-filters><class>com.test.Filter</class></resource-filters>"
        + "<annotations><annotation type='javax.ws.rs.GET'/></annotations></rest-filter>";
    // A bare descriptor in a folder added to the context class loader acts as a system plug-in on
    // the class path. rest.jar holds the same filter in the plug-in directory.
    File system = tmp.newFolder("system");
    java.nio.file.Files.write(new File(system, ContainerManager.PLUGIN_DESCRIPTOR_FILENAME).toPath(),
        ("<torneno-plugin key='com.test.system'>" + filter + "</torneno-plugin>").getBytes(StandardCharsets.UTF_8));
    jar(pluginDir, "rest.jar", "<torneno-plugin key='com.test.rest'>" + filter + "</torneno-plugin>");
    // The context class loader is swapped only while startup runs and is restored in finally, so
    // later tests see the usual class path.
    ClassLoader original = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(new java.net.URLClassLoader(new java.net.URL[] {system.toURI().toURL()}, original));
    try {
      loader.contextInitialized(event);
    } finally {
      Thread.currentThread().setContextClassLoader(original);
    }
    RestFiltersConfig filters = (RestFiltersConfig) com.torneno.common.config.ApplicationContextHolder.getContextCreateIfNeeded()
        .getBean(com.torneno.plugins.rest.filters.RestFiltersRegistry.class);
    // Only the system plug-in's filter is registered. It applies to the GET-annotated method and
    // not to the other one, and disabling the system plug-in removes it.
    assertEquals(1, filters.getFilterDefinitions().size());
    assertEquals("rf", filters.getFilterDefinitions().iterator().next().getKey());
    assertTrue(filters.getFilterDefinitions().iterator().next().applyFiltersToMethod(Api.class.getMethod("get")));
    assertFalse(filters.getFilterDefinitions().iterator().next().applyFiltersToMethod(Api.class.getMethod("post")));
    ContainerManager.getInstance().getPluginController().disablePlugin("com.test.system");
    assertTrue(filters.getFilterDefinitions().isEmpty());
  }

  public static class Api {
    @javax.ws.rs.GET
    public void get() {
    }

    public void post() {
    }
  }

  @Test
  public void enabledPluginsInfoListsModulesOfNonSystemPlugins() throws Exception {
    jar(pluginDir, "fn.jar", "<torneno-plugin key='com.test.fn' name='Functions'><plugin-info><description>d</description>"
        + "<version>2.0</version></plugin-info><function key='f' name='fn one'/><function-category key='c'/>"
        + "<smart-service key='s' name='svc'/><servlet key='v' name='srv'/><datatype key='t' name='type'/></torneno-plugin>",
        "com/test/fn/f.properties", "a=b", "com/test/fn/c.properties", "a=b");
    loader.contextInitialized(event);
    List<com.torneno.type.cdt.PluginInfo> infos = new com.torneno.plugins.cfg.PluginConfigurationServiceImpl(
        new com.torneno.suiteapi.type.TypeService() {
        }).getEnabledPluginsInfo();
    // One record is expected for the single directory plug-in. The function is listed by its name
    // and the unnamed category by its key.
    assertEquals(1, infos.size());
    assertEquals("2.0", infos.get(0).getVersion());
    assertEquals("[fn one]", infos.get(0).getFunctions().toString());
    assertEquals("[c]", infos.get(0).getFunctionCategories().toString());
    // Joining the three lists' string forms checks the smart-service, servlet and datatype names
    // in a single assertion.
    assertEquals("[svc][srv][type]", "" + infos.get(0).getSmartServices() + infos.get(0).getServlets() + infos.get(0).getDatatypes());
  }
}
