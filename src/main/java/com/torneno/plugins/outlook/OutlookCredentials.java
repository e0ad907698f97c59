/*
 * Stores a credential taken from the request's "type" parameter in a browser cookie for the
 * Outlook plugin to use. main accepts the value only when it is exactly 28 characters long and
 * ends in "=". It drops that trailing "=" and sets the rest as an HTTP-only cookie scoped to the
 * web application's context path. OutlookPluginHelper.getPasswordFromCookie adds the "=" back when
 * it reads the cookie, so the two classes must stay in step.
 */
package com.torneno.plugins.outlook;

import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class OutlookCredentials extends BaseViewAction {

  private static final String LOG_NAME = OutlookCredentials.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private static final String PASSWORD_PARAMETER_NAME = "type";

  private static final int SHA_1_PASSWORD_SIZE = 28;
  public static final String PASSWORD_TAIL = "=";
  /**
   * A negative max age makes this a session cookie, which the browser discards when it closes
   * instead of saving it.
   */
  public static final int COOKIE_MAX_AGE = -1;
  public static final String OUTLOOK_COOKIE_NAME = "outlookPluginCookie";
  public static final String IS_OUTLOOK_SESSION = "isOutlookSession";
  
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    try {
      String password = request.getParameter(PASSWORD_PARAMETER_NAME);

      // A value that fails any of these three checks sets no cookie, and the request still
      // forwards to "success".
      if (password != null && password.length() == SHA_1_PASSWORD_SIZE && password.endsWith(PASSWORD_TAIL)) {
        password = password.substring(0, password.length() - 1);
        Cookie cookie = new Cookie(OUTLOOK_COOKIE_NAME, password);
        cookie.setMaxAge(COOKIE_MAX_AGE);        
        cookie.setPath(request.getContextPath());
        cookie.setHttpOnly(true);
        cookie.setSecure(request.isSecure());
        response.addCookie(cookie);
      }
  
    } catch (Exception e) {
      LOG.error("Outlook cookie not set since password is invalid.");
      return mapping.findForward("error");
    }    
  
    return mapping.findForward("success");
  }

}
