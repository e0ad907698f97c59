/*
 * Static helpers for the Outlook plugin that authenticate the caller, find a localized installer
 * file and build an XML list of task views. getValidUser reads the credential that
 * OutlookCredentials stored in a cookie, restores its trailing "=", and checks it against the "un"
 * request parameter. getLocalizedFile builds a locale-specific path from installer settings read
 * once when the class loads. getTaskViewsXML joins the system task views and the user's own views
 * into one document and passes each name through escapeXml.
 */
package com.torneno.plugins.outlook;

import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.process.analytics2.config.AnalyticsConfig;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidLoginException;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.process.analytics2.ProcessReport;

import java.io.File;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class OutlookPluginHelper {

  private static final String LOG_NAME = OutlookPluginHelper.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private static final String USER_NAME_PARAMETER = "un";
  /**
   * These three settings are read once, when the class is first loaded, so configuration changes
   * made after that are not seen here.
   */
  private static final String INSTALLERS_LOCATION = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getInstallersPath();
  private static final String INSTALLER_NAME = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getInstallerFilenameOutlook();
  private static final String INSTALLER_EXTENSION = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getInstallerExtensionOutlook();  

  
  /**
   * Returns null when the cookie is absent, when the login is rejected, or when any other error
   * occurs; otherwise it returns the authenticated profile. The user name comes straight from the
   * "un" parameter and is passed as null when that parameter is missing.
   */
  public static UserProfile getValidUser(HttpServletRequest request) {    
    String password = getPasswordFromCookie(request);

    if (password == null) {
      return null;
    }      
  
    UserProfile userProfile = null;    
    
    try {
      ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
      UserProfileService ups = ServiceLocator.getUserProfileService(sc);
      String userName = request.getParameter(USER_NAME_PARAMETER);
      userProfile = ups.authenticateUser(userName, password);      
    } catch (InvalidLoginException e) {
      LOG.error("Invalid user detected during Outlook Authentication.");
      return null;
    } catch (Exception e) {
      LOG.error("Error validating user.", e);
      return null;
    }

    return userProfile;
  }
  
  public static String getPasswordFromCookie(HttpServletRequest request) {
    try {
      Cookie[] cookies = request.getCookies();
      int numCookies = 0;
  
      // If several cookies share the plugin's name, the first one in the array wins. A null or
      // empty array takes the else branch. Example: a stored value of 27 characters comes back as
      // 28 characters with the "=" restored.
      if (cookies != null && (numCookies = cookies.length) >= 1) {
        for (int i = 0; i < numCookies; i++) {
          if (cookies[i].getName().equals(OutlookCredentials.OUTLOOK_COOKIE_NAME)) {
            return cookies[i].getValue() + OutlookCredentials.PASSWORD_TAIL;
          }
        }
        
        LOG.error("Cookie not found using Outlook Authentication.");
        return null;      
      } else {
        LOG.error("Cookies not supported or inexistent during Outlook Authentication.");
        return null;
      }
    } catch (Exception e) {
      LOG.error("Error retrieving password from cookie.", e);
    }  
  
    return null;  
  }  
  
  public static File getLocalizedFile(ServletContext servletContext, Locale locale) {
    File file = null;
    try {
      // Example: locale en_US gives installers path/installer name_en_US.extension, and a
      // language-only locale such as fr gives installer name_fr.extension.
      String location = INSTALLERS_LOCATION + "/" + INSTALLER_NAME + "_";

      // A null locale leaves file null. The result is also null when getRealPath cannot map the
      // path, because the File constructor then throws on the null it is given. This method does
      // not check that the file exists.
      if (locale != null) {      
        String currentLocaleString = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
  
        if (!"".equals(country)) { 
          currentLocaleString = currentLocaleString + "_" + country;
        }
  
        if (!"".equals(variant)) {
          currentLocaleString = currentLocaleString + "_" + variant;
        }
  
        file = new File(servletContext.getRealPath(location + currentLocaleString + "." + INSTALLER_EXTENSION));
      }
    } catch (Exception e) {
      LOG.error("Error getting localized file.", e);
    }
  
    return file;
  }  

  public static String getTaskViewsXML(HttpServletRequest request) {
    // This lookup sits outside the try, and the try catches only ServiceException, so other
    // exceptions go up to the caller.
    AnalyticsConfig analyticsConfig = ConfigObjectRepository.getConfigObject(AnalyticsConfig.class);    
    
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      ProcessAnalyticsService pas = ServiceLocator.getProcessAnalyticsService2(sc);
      ProcessReport[] systemTaskViews = analyticsConfig.getSystemTaskViewsReports(sc);
      ProcessReport[] myTaskViews = pas.getMyTaskViews();
      
      int sysTaskViewsNum = systemTaskViews.length;
      int myTaskViewsNum = myTaskViews.length;
    
      StringBuffer taskViewsXML = new StringBuffer();
      
      taskViewsXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      taskViewsXML.append("<task-views>");     
      
      // System views are written first, then the user's own views. Ids are appended as they are,
      // while names are escaped. With no views of either kind, the result is just the XML header
      // and an empty task-views element.
      for (int i = 0; i < sysTaskViewsNum; i++) {
        taskViewsXML.append("<task-view>");
        taskViewsXML.append("<id>").append(systemTaskViews[i].getId()).append("</id>");
        taskViewsXML.append("<name>").append(escapeXml(systemTaskViews[i].getDisplay().getName())).append("</name>");
        taskViewsXML.append("</task-view>");
      }
  
      for (int i = 0; i < myTaskViewsNum; i++) {
        taskViewsXML.append("<task-view>");
        taskViewsXML.append("<id>").append(myTaskViews[i].getId()).append("</id>");
        taskViewsXML.append("<name>").append(escapeXml(myTaskViews[i].getDisplay().getName())).append("</name>");
        taskViewsXML.append("</task-view>");
      }
  
      taskViewsXML.append("</task-views>");
      
      return taskViewsXML.toString();
    } catch (ServiceException e) {
      LOG.error("Error creating the XML representation of Task Views.", e);
    }
    
    return null;
  }  

  // Escapes XML special characters so user-defined names cannot break the document.
  private static String escapeXml(String value) {
    // A null value is returned unchanged. Example: Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;.
    if (value == null) {
      return null;
    }
    // The input length only sets the starting capacity; the buffer grows as entities make the
    // output longer.
    StringBuffer escaped = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&apos;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }
  
}
