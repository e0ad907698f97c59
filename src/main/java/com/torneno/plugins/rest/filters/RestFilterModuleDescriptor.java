/*
 * Reads one REST filter module from plugin XML into three string lists and a system-plugin flag.
 * It hands itself to the RestFiltersRegistry when the module is enabled and removes itself when
 * the module is disabled. initInternal must run before enabling, since register reads the lists
 * filled here; the descriptor offers no module object of its own.
 */
package com.torneno.plugins.rest.filters;

import com.torneno.plugins.ExceptionHandlingModuleDescriptor;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public class RestFilterModuleDescriptor extends ExceptionHandlingModuleDescriptor<Void> {

  private static final Logger LOG = Logger.getLogger(RestFilterModuleDescriptor.class);

  private final RestFiltersRegistry restFiltersRegistry;

  /**
   * Captured in initInternal; the registry ignores descriptors whose plugin has this set to false.
   */
  private boolean isSystemPlugin = false;
  /**
   * Filled during initInternal and returned live by the getters, so a RestFilter built from them
   * shares the class-name list.
   */
  private final List<String> filterClassNames = new ArrayList<String>();
  private final List<String> filterAnnotations = new ArrayList<String>();
  private final List<String> filterInjectableContexts = new ArrayList<String>();

  public RestFilterModuleDescriptor(RestFiltersRegistry restFiltersRegistry) {
    this.restFiltersRegistry = restFiltersRegistry;
  }

  @Override
  public Void getModule() {
    throw new UnsupportedOperationException("getModule() unsupported.");
  }

  @SuppressWarnings("unchecked")
  @Override
  public void initInternal(Plugin plugin, Element element) throws PluginParseException {
    isSystemPlugin = plugin.isSystemPlugin();
    // Used here only in log messages.
    String key = element.attributeValue("key");

    Element resourceFiltersElement = element.element("resource-filters"); // Required
    if (resourceFiltersElement != null) {
      List<Element> filterClasses = resourceFiltersElement.elements("class"); // Required
      if (filterClasses != null) {
        for (Element filterClassName : filterClasses) {
          LOG.debug("Adding REST filter class = " + filterClassName);
          filterClassNames.add(filterClassName.getTextTrim());
        }

        // Looked up on the module element itself, as a sibling of <resource-filters>, and reached
        // only when the <class> list is non-null; each <annotation> contributes its type
        // attribute.
        Element annotationsElement = element.element("annotations"); // Optional
        if (annotationsElement != null) {
          List<Element> annotations = annotationsElement.elements("annotation");
          if (annotations != null) {
            for (Element annotation : annotations) {
              LOG.debug("Adding REST mapping (annotation) = " + annotation);
              filterAnnotations.add(annotation.attributeValue("type"));
            }
          }
        } else {
          LOG.debug("No annotations defined in <resource-filters> for key: " + key + ".  Filters will be applied globally.");
        }

        // Also a sibling of <resource-filters>; each <context> contributes its class attribute, a
        // parameter type name that RestFilter matches against @Context parameters.
        Element injectableContextsElement = element.element("injectable-contexts");
        if (injectableContextsElement != null) {
          List<Element> contexts = injectableContextsElement.elements("context");
          if (contexts != null) {
            for (Element context : contexts) {
              LOG.debug("Adding REST mapping (injectable-context) = " + context);
              filterInjectableContexts.add(context.attributeValue("class"));
            }
          }
        } else {
          LOG.debug("No annotations defined in <resource-filters> for key: " + key + ".  Filters will be applied globally.");
        }
      } else {
        LOG.warn("No <class> elements defined in <resource-filters> for key: " + key + ".  There are no filters to apply.");
      }
    } else {
      LOG.warn("No <resource-filters> defined for key: " + key + ".  There are no filters to apply.");
    }

  }

  /**
   * The registry stores nothing unless the plugin is a system plugin with at least one filter
   * class.
   */
  @Override
  protected void enabledInternal() throws AppianException {
    restFiltersRegistry.register(this);
  }

  /**
   * Removes by key, so it is harmless for a descriptor that was never registered.
   */
  @Override
  protected void disabledInternal() throws AppianException {
    restFiltersRegistry.unregister(this);
  }

  public List<String> getFilterClassNames() {
    return filterClassNames;
  }

  public List<String> getFilterAnnotations() {
    return filterAnnotations;
  }

  public List<String> getFilterInjectableContexts() {
    return filterInjectableContexts;
  }

  public boolean isSystemPlugin() {
    return isSystemPlugin;
  }

}
