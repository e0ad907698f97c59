/*
 * Builds display summaries of every enabled plugin that is not a system plugin.
 * getEnabledPluginsInfo fetches the enabled plugins from the container's plugin accessor and
 * passes them to getPluginInfoListFromPluginList. That method copies each plugin's key, name,
 * description and version into a new PluginInfo, sorts module display names into lists by
 * descriptor type, and sorts each list. It then sorts the whole result by plugin name. The
 * injected TypeService is handed to every PluginInfo it builds.
 */
package com.torneno.plugins.cfg;

import com.torneno.plugins.ContainerManager;
import com.torneno.process.LegacySmartServiceModuleDescriptor;
import com.torneno.process.SmartServiceModuleDescriptor;
import com.torneno.process.expression.ExpressionFunctionModuleDescriptor;
import com.torneno.process.expression.FunctionCategoryModuleDescriptor;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.PluginInfo;
import com.torneno.type.config.plugin.DatatypeModuleDescriptor;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.servlet.descriptors.ServletModuleDescriptor;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PluginConfigurationServiceImpl implements PluginConfigurationService {
  /**
   * Plugins whose keys start with this prefix count as system plugins even when the framework does
   * not flag them.
   */
  private static String ATLASSIAN_PLUGIN_PREFIX = "com.atlassian.";

  private TypeService typeService;

  public PluginConfigurationServiceImpl(TypeService typeService) {
    // Fails with NullPointerException at construction rather than later, when the first PluginInfo
    // is built.
    this.typeService = Preconditions.checkNotNull(typeService);
  }

  @Override
  public List<PluginInfo> getEnabledPluginsInfo() {
    // The accessor is looked up and queried on every call, so the result reflects the plugins
    // enabled at call time.
    PluginAccessor pluginAccessor = ContainerManager.getInstance().getPluginAccessor();
    @SuppressWarnings("deprecation")
    Collection<Plugin> plugins = pluginAccessor.getEnabledPlugins();
    return getPluginInfoListFromPluginList(plugins);
  }

  /**
   * Protected so a caller can supply its own plugin collection. Returns a new list, which is empty
   * for an empty input or when every plugin is a system plugin.
   */
  protected List<PluginInfo> getPluginInfoListFromPluginList(Collection<Plugin> plugins) {
    List<PluginInfo> enabledPlugins = new ArrayList<PluginInfo>();

    for (Plugin plugin : plugins) {
      // System plugins are skipped entirely and add no entry.
      if (!isSystemPlugin(plugin)) {
        PluginInfo info = new PluginInfo(typeService);
        // Basic plugin info
        info.setKey(plugin.getKey());
        info.setPluginName(plugin.getName());
        PluginInformation pluginInformation = plugin.getPluginInformation();
        // When plugin information is absent, description and version are left unset on the
        // PluginInfo.
        if (pluginInformation != null) {
          info.setDescription(pluginInformation.getDescription());
          info.setVersion(pluginInformation.getVersion());
        }

        Collection<ModuleDescriptor<?>> modules = plugin.getModuleDescriptors();
        // Collect ALL modules names on seperate lists
        List<String> functions = new ArrayList<String>();
        List<String> smartServices = new ArrayList<String>();
        List<String> functionCategories = new ArrayList<String>();
        List<String> servlets = new ArrayList<String>();
        List<String> datatypes = new ArrayList<String>();

        // The order of the instanceof checks matters: a descriptor matching several types goes
        // only into the first matching list. Both smart service descriptor kinds share one list,
        // and descriptors of any other type are ignored.
        for (ModuleDescriptor<?> module : modules) {
          if (module instanceof ExpressionFunctionModuleDescriptor) {
            recordModuleDisplayName(module, functions);
          } else if (module instanceof SmartServiceModuleDescriptor) {
            recordModuleDisplayName(module, smartServices);
          } else if (module instanceof LegacySmartServiceModuleDescriptor) {
            recordModuleDisplayName(module, smartServices);
          } else if (module instanceof FunctionCategoryModuleDescriptor) {
            recordModuleDisplayName(module, functionCategories);
          } else if (module instanceof ServletModuleDescriptor) {
            recordModuleDisplayName(module, servlets);
          } else if (module instanceof DatatypeModuleDescriptor) {
            recordModuleDisplayName(module, datatypes);
          }
        }
        // Natural String order is case-sensitive, so "Zeta" sorts before "alpha". Duplicate names
        // are kept.
        Collections.sort(functions);
        Collections.sort(functionCategories);
        Collections.sort(smartServices);
        Collections.sort(servlets);
        Collections.sort(datatypes);

        // Add all modules
        info.setFunctions(functions);
        info.setFunctionCategories(functionCategories);
        info.setSmartServices(smartServices);
        info.setServlets(servlets);
        info.setDatatypes(datatypes);

        enabledPlugins.add(info);
      }
    }

    // Orders plugins with String.compareTo on their names, so "Beta" comes before "alpha".
    Collections.sort(enabledPlugins, new Comparator<PluginInfo>() {
      // Simple compare PluginName string values
      @Override
      public int compare(PluginInfo object1, PluginInfo object2) {
        return object1.getPluginName().compareTo(object2.getPluginName());
      }
    });

    return enabledPlugins;

  }

  /**
   * Some system plugins we should exclude
   * 
   * @param plugin
   * @return True if the plugin is a system plugin
   */
  private boolean isSystemPlugin(Plugin plugin) {
    // Short-circuits: a plugin the framework flags as a system plugin is excluded without its key
    // being checked. Otherwise the key prefix decides, so a key such as "com.atlassian.x" is
    // excluded.
    return plugin.isSystemPlugin() || plugin.getKey().startsWith(ATLASSIAN_PLUGIN_PREFIX);
  }

  /**
   * If the module name isn't provided, use the key
   * 
   * @param module
   * @param moduleList
   */
  private void recordModuleDisplayName(ModuleDescriptor<?> module, List<String> moduleList) {
    // Falls back to the key only when the name is null. An empty name is recorded as it is.
    if (module.getName() == null) {
      moduleList.add(module.getKey());
    } else {
      moduleList.add(module.getName());
    }
  }
}
