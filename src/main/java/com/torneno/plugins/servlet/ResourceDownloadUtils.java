package com.torneno.plugins.servlet;

import javax.servlet.http.HttpServletResponse;

/**
 * Caching headers of the resources the plug-ins serve.
 */
public final class ResourceDownloadUtils {
  private static final long ONE_YEAR_SECONDS = 365L * 24 * 60 * 60;

  public interface Configuration {
    boolean isCachesDisabled();
  }

  private ResourceDownloadUtils() {
  }

  /** Lets clients keep the resource for a year, or not at all when caches are disabled. */
  public static void addCachingHeaders(HttpServletResponse response, Configuration config) {
    if (config.isCachesDisabled()) {
      response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
      response.setDateHeader("Expires", 0);
    } else {
      response.setHeader("Cache-Control", "max-age=" + ONE_YEAR_SECONDS);
      response.setDateHeader("Expires", System.currentTimeMillis() + ONE_YEAR_SECONDS * 1000);
    }
  }
}
