package com.torneno.examples;

import com.torneno.plugins.spring.SpringUtils;
import com.torneno.process.common.presentation.JSONCallableObject;

import javax.servlet.http.HttpSession;

import org.springframework.security.web.FilterChainProxy;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Does the host's part for the Spring helpers inside the running web app: called through the
 * app's JSON bridge, it hands the arguments to SpringUtils.
 */
public class SpringExample extends JSONCallableObject {
  public SpringExample(HttpSession session) {
    super(session);
  }

  public boolean authenticate(String username, String password) {
    return new SpringUtils().authenticate(username, password);
  }

  /** Registers the path and gives the paths of the filter chains, in order. */
  @SuppressWarnings("deprecation")
  public String register(String path) {
    SpringUtils utils = new SpringUtils();
    utils.register(path);
    return WebApplicationContextUtils.getRequiredWebApplicationContext(utils.getServletContext())
        .getBean("org.springframework.security.filterChainProxy", FilterChainProxy.class).getFilterChainMap().keySet().toString();
  }
}
