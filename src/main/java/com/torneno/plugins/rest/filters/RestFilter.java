/*
 * Holds one registered REST filter definition: a key, the filter class names to run, and two
 * optional sets of criteria (annotation type names and @Context parameter type names).
 * RestFiltersConfig builds one from each enabled system-plugin descriptor. applyFiltersToMethod
 * then decides for each resource method whether those filters apply, requiring every non-empty
 * criterion to match at least once.
 */
package com.torneno.plugins.rest.filters;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

import javax.ws.rs.core.Context;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class RestFilter implements Serializable {

  private static final Logger LOG = Logger.getLogger(RestFilter.class);

  private String key;
  /**
   * Stored as the given collection itself, not copied; when built by RestFiltersConfig it is the
   * descriptor's own list.
   */
  private Collection<String> filterClasses;
  private Set<String> annotations;
  private Set<String> injectableContexts;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public Collection<String> getFilterClasses() {
    return filterClasses;
  }

  public void setFilterClasses(Collection<String> filterClasses) {
    this.filterClasses = filterClasses;
  }

  public Collection<String> getAnnotations() {
    return annotations;
  }

  /**
   * Copies into a LinkedHashSet, which drops duplicates and keeps the configured order; contains()
   * is later checked against this set.
   */
  public void setAnnotations(Collection<String> annotations) {
    this.annotations = Sets.newLinkedHashSet(annotations);
  }

  public Collection<String> getInjectableContexts() {
    return injectableContexts;
  }

  public void setInjectableContexts(Collection<String> injectableContexts) {
    this.injectableContexts = Sets.newLinkedHashSet(injectableContexts);
  }

  /**
   * Returns true if filter should be applied to method else false
   * 
   * @param m Method to check
   * @return boolean true or false
   */
  public boolean applyFiltersToMethod(Method m) {
    // An empty or null criterion set lets the method pass that check; a non-empty one starts at
    // false and flips to true on the first match. For example, annotations {javax.ws.rs.GET}
    // passes a method annotated @GET and rejects one that has only @POST.
    LOG.debug("Annotation check FILTER annotations = " + annotations + " METHOD annotations = " + m.getAnnotations());

    boolean filterBasedOnAnnotations = true;
    if (CollectionUtils.isEmpty(annotations)) {
      LOG.debug("No annotation defs...not blocking filter based on method annotations");
    } else {
      filterBasedOnAnnotations = false; // since annotation defs exist, assume not passing filter
      for (Annotation annotation : m.getAnnotations()) {
        String annotationType = annotation.annotationType().getName();
        if (annotations.contains(annotationType)) {
          LOG.debug("Matched annotation [" + annotationType + "]...filters will be applied");
          filterBasedOnAnnotations = true; // Only requires one annotation to match
        }
      }
    }

    LOG.debug("Injectable context check FILTER injectableContexts = " + injectableContexts + " METHOD = " + m);

    boolean filterBasedOnInjectableContexts = true;
    if (CollectionUtils.isEmpty(injectableContexts)) {
      LOG.debug("No injectable context defs...not blocking filter based on injectable context parameters");
    } else {
      filterBasedOnInjectableContexts = false; // since injectable context defs exist, assume not passing filter
      Class<?>[] parameterTypes = m.getParameterTypes();
      Annotation[][] parameterAnnotations = m.getParameterAnnotations();

      // A parameter matches only if it carries @Context and its declared type's fully qualified
      // name is listed, so "@Context HttpServletRequest req" matches when the set holds
      // javax.servlet.http.HttpServletRequest; a listed type without @Context does not count.
      for (int i = 0; i < parameterTypes.length; i++) {
        boolean contextAnnotation = false;

        for (Annotation annotation : parameterAnnotations[i]) {
          if (annotation.annotationType().equals(Context.class)) {
            LOG.debug("Parameter " + i + " has @Context annotation");
            contextAnnotation = true;
          }
        }

        if (contextAnnotation && injectableContexts.contains(parameterTypes[i].getName())) {
          LOG.debug("Parameter type " + parameterTypes[i].getName() + " matches requested type...filters will be applied");
          filterBasedOnInjectableContexts = true; // Only requires one element to match
        }
      }
    }

    // Both checks must pass, so with annotations and injectable contexts both set, a method needs
    // one listed annotation and one matching @Context parameter.
    if (filterBasedOnAnnotations && filterBasedOnInjectableContexts) {
      return true;
    } else {
      LOG.debug("Filters will not be applied");
      return false;
    }
  }

  @Override
  public String toString() {
    return "RestFilter -> key=" + getKey() + " classes=" + filterClasses + " annotations=" + annotations + " injectableContexts="
        + injectableContexts;
  }

}
