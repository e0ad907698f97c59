/*
 * Serves plugin files using download strategies fetched lazily from the container singleton.
 */
package com.torneno.plugins.servlet;

import com.torneno.plugins.ContainerManager;
import com.atlassian.plugin.servlet.AbstractFileServerServlet;
import com.atlassian.plugin.servlet.DownloadStrategy;

import java.util.List;

public class FileServerServlet extends AbstractFileServerServlet {

  private List<DownloadStrategy> downloadStrategies;

  @Override
  protected List<DownloadStrategy> getDownloadStrategies() {
    // Fetched on first use and cached; a null result is fetched again on the next call.
    if (downloadStrategies == null) {
      downloadStrategies = ContainerManager.getInstance().getDownloadStrategies();
    }
    return downloadStrategies;
  }

}
