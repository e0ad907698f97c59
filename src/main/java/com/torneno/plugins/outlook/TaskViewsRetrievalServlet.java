/*
 * Servlet that sends the task-view XML from OutlookPluginHelper.getTaskViewsXML as text/xml in
 * UTF-8. Because it overrides service, every HTTP method is handled the same way.
 */
package com.torneno.plugins.outlook;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class TaskViewsRetrievalServlet extends HttpServlet {
  
  private static final String LOG_NAME = TaskViewsRetrievalServlet.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public void service(HttpServletRequest request, HttpServletResponse response) {    
    try {

      String taskViewsXML = OutlookPluginHelper.getTaskViewsXML(request);
      
      // A null or empty result returns without setting a content type or writing a body.
      // Exceptions are only logged.
      if (taskViewsXML == null || "".equals(taskViewsXML)) {
        return;
      } else {
          response.setContentType("text/xml; charset=UTF-8");
          response.getOutputStream().print(taskViewsXML);
      }
    } catch (IOException ioe) {
      LOG.error(ioe, ioe);
    } catch (Exception e) {
      LOG.error(e, e);
    }    
  }
}
