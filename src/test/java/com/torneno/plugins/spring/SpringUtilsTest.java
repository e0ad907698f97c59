/*
 * Starts the web app's real Spring root context and checks SpringUtils against it. Login must
 * succeed for a configured user and password and fail for a wrong password. A registered path must
 * become the first security filter chain, with no filters. Registering the same pattern a second
 * time must not add another chain.
 */
package com.torneno.plugins.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class SpringUtilsTest {
  @SuppressWarnings("deprecation")
  @Test
  public void authenticatesAgainstTheAppsUsersAndRegistersAPathOnce() {
    // Loading from src/main/webapp through the file system gives the test the same context files
    // and user setup that the deployed app uses.
    MockServletContext servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
    ContextLoader contextLoader = new ContextLoader();
    WebApplicationContext context = contextLoader.initWebApplicationContext(servletContext);
    try {
      SpringUtils utils = new SpringUtils();
      assertTrue(utils.authenticate("ann", "secret-ann"));
      assertFalse(utils.authenticate("ann", "wrong"));

      FilterChainProxy proxy = context.getBean("org.springframework.security.filterChainProxy", FilterChainProxy.class);
      // Records the count before registering, so the later checks rely only on the change and not
      // on how many chains the configuration defines.
      int chains = proxy.getFilterChainMap().size();
      utils.register("/ws/orders/**");
      // The new chain must be the first entry and hold no filters. Spring Security uses the first
      // matching chain, so requests under this path pass through no security filter.
      Map.Entry<RequestMatcher, List<javax.servlet.Filter>> first = proxy.getFilterChainMap().entrySet().iterator().next();
      assertEquals("Ant [pattern='/ws/orders/**']", first.getKey().toString());
      assertTrue(first.getValue().isEmpty());
      assertEquals(chains + 1, proxy.getFilterChainMap().size());

      utils.register("/ws/orders/**");
      assertEquals(chains + 1, proxy.getFilterChainMap().size());
    } finally {
      // Closing the context in finally releases it even when an assertion fails.
      contextLoader.closeWebApplicationContext(servletContext);
    }
  }
}
