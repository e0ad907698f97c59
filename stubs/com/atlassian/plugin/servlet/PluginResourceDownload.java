/*
 * Replacement for the plug-in framework library (no registry serves it), written from its callers:
 * serves …/download/resources/{plug-in key}/{name}: the "download" resource of that name of an
 * enabled plug-in, read through the plug-in's class loader; anything else gives 404.
 */
package com.atlassian.plugin.servlet;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.elements.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class PluginResourceDownload implements DownloadStrategy {
  private static final String PREFIX = "/download/resources/";
  private final PluginAccessor pluginAccessor;

  public PluginResourceDownload(PluginAccessor pluginAccessor) {
    this.pluginAccessor = pluginAccessor;
  }

  @Override
  public boolean matches(String requestUri) {
    return requestUri.contains(PREFIX);
  }

  @Override
  public void serveFile(HttpServletRequest request, HttpServletResponse response) throws IOException {
    String uri = request.getRequestURI();
    String[] keyAndName = uri.substring(uri.indexOf(PREFIX) + PREFIX.length()).split("/", 2);
    Plugin plugin = pluginAccessor.getPlugin(keyAndName[0]);
    ResourceLocation location = plugin == null || !plugin.isEnabled() || keyAndName.length < 2 ? null
        : plugin.getResourceLocation("download", keyAndName[1]);
    InputStream in = location == null ? null : plugin.getResourceAsStream(location.getLocation());
    if (in == null) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    try {
      String contentType = request.getServletContext().getMimeType(location.getName());
      response.setContentType(contentType == null ? "application/octet-stream" : contentType);
      setHeaders(response);
      IOUtils.copy(in, response.getOutputStream());
    } finally {
      in.close();
    }
  }

  /** Sets the headers of a resource that is found, before its bytes. */
  protected void setHeaders(HttpServletResponse response) {
  }
}
