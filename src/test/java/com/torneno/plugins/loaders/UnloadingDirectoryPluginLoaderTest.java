/*
 * Drives UnloadingDirectoryPluginLoader over a directory holding one three-byte jar that the XML
 * descriptor factory cannot read. The test instance is registered on the event manager, so
 * onUnloadable records the error text of each PluginUnloadableEvent raised while loading. The
 * loaded plug-in then checks the guards of removePlugin. An enabled plug-in and a plug-in this
 * loader never produced are both refused and the jar stays. Once disabled, the plug-in is removed
 * together with its file, and no missing plug-ins remain.
 */
package com.torneno.plugins.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.plugins.ObsoletePluginWrapper;
import com.torneno.plugins.events.PluginUnloadableEvent;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.event.PluginEventListener;
import com.atlassian.plugin.event.impl.DefaultPluginEventManager;
import com.atlassian.plugin.factories.PluginFactory;
import com.atlassian.plugin.factories.XmlDescriptorPluginFactory;
import com.atlassian.plugin.impl.DefaultPlugin;
import com.atlassian.plugin.main.PluginsConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnloadingDirectoryPluginLoaderTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Filled by onUnloadable during loadAllPlugins, so it is only read after loading.
   */
  private final List<String> unloadable = new ArrayList<String>();

  @PluginEventListener
  public void onUnloadable(PluginUnloadableEvent e) {
    unloadable.add(e.getUnloadablePlugin().getErrorText());
  }

  @Test
  public void removalRefusesEnabledAndUnknownPluginsAndKeepsTheirFiles() throws Exception {
    File dir = tmp.newFolder();
    File broken = new File(dir, "broken.jar");
    Files.write(broken.toPath(), new byte[] {1, 2, 3});
    DefaultPluginEventManager events = new DefaultPluginEventManager();
    events.register(this);
    UnloadingDirectoryPluginLoader loader = new UnloadingDirectoryPluginLoader(dir, new PluginsConfiguration("d.xml"),
        Collections.<PluginFactory>singletonList(new XmlDescriptorPluginFactory("d.xml")), events);
    // The single plug-in returned stands for the unreadable jar, and exactly one unloadable event
    // is expected with it.
    Plugin plugin = new PluginVersion2DefaultLoader((UnloadingPluginLoader) loader).loadAllPlugins(type -> null).iterator().next();
    assertEquals(1, unloadable.size());
    assertTrue(unloadable.get(0), unloadable.get(0).endsWith(". Does it contain an d.xml file?"));

    plugin.setEnabled(true);
    try {
      loader.removePlugin(plugin);
      fail();
    } catch (PluginException e) {
      assertEquals("Cannot remove an enabled plugin", e.getMessage());
    }
    try {
      // A wrapper around a fresh DefaultPlugin is unknown to this loader, so removal fails with
      // the loader's no-memory message.
      loader.removePlugin(new ObsoletePluginWrapper(new DefaultPlugin(getClass().getClassLoader())));
      fail();
    } catch (PluginException e) {
      assertTrue(e.getMessage().startsWith("This pluginLoader has no memory"));
    }
    assertTrue(broken.exists());

    plugin.setEnabled(false);
    // After disabling, removal deletes the jar itself.
    loader.removePlugin(plugin);
    assertTrue(!broken.exists());
    assertTrue(loader.missingPlugins().isEmpty());
  }
}
