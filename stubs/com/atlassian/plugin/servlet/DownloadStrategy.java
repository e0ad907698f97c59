/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * serves the downloads whose address it matches.
 */
package com.atlassian.plugin.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface DownloadStrategy {
  boolean matches(String requestUri);

  void serveFile(HttpServletRequest request, HttpServletResponse response) throws IOException;
}
