/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * hands a GET to the first download strategy that matches its address; none gives 404.
 */
package com.atlassian.plugin.servlet;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractFileServerServlet extends HttpServlet {
  protected abstract List<DownloadStrategy> getDownloadStrategies();

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    for (DownloadStrategy strategy : getDownloadStrategies()) {
      if (strategy.matches(request.getRequestURI())) {
        strategy.serveFile(request, response);
        return;
      }
    }
    response.sendError(HttpServletResponse.SC_NOT_FOUND);
  }
}
