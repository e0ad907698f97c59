/*
 * Calls the Outlook plug-in's Struts action and helper methods directly with Spring mock requests,
 * responses and servlet contexts. mapping supplies the success and error forwards that
 * OutlookCredentials picks between.
 */
package com.torneno.plugins.outlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;

import javax.servlet.http.Cookie;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class OutlookTest {
  private static ActionMapping mapping() {
    ActionMapping mapping = new ActionMapping();
    mapping.addForwardConfig(new ActionForward("success", "/outlook/success.html", false));
    mapping.addForwardConfig(new ActionForward("error", "/outlook/error.html", false));
    return mapping;
  }

  @Test
  public void credentialsSetTheCookieOnlyForA28CharacterPasswordEndingInEquals() {
    MockHttpServletRequest request = new MockHttpServletRequest("GET", "/suite/outlook/credentials.do");
    // The 28-character value ends in "=", and the cookie stores the first 27 characters without
    // it.
    request.setParameter("type", "abcdefghijklmnopqrstuvwxyz0=");
    MockHttpServletResponse response = new MockHttpServletResponse();
    assertEquals("success", new OutlookCredentials().main(mapping(), null, request, response).getName());
    Cookie cookie = response.getCookie(OutlookCredentials.OUTLOOK_COOKIE_NAME);
    assertEquals("abcdefghijklmnopqrstuvwxyz0", cookie.getValue());
    assertTrue(cookie.isHttpOnly());

    // Both a 28-character value without "=" and a short value ending in "=" still forward to
    // success, but set no cookie.
    for (String other : new String[] {"abcdefghijklmnopqrstuvwxyz01", "short="}) {
      request.setParameter("type", other);
      MockHttpServletResponse none = new MockHttpServletResponse();
      assertEquals("success", new OutlookCredentials().main(mapping(), null, request, none).getName());
      assertNull(none.getCookie(OutlookCredentials.OUTLOOK_COOKIE_NAME));
    }
  }

  @Test
  public void taskViewsXmlHoldsSystemAndOwnViewsEscaped() {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setRemoteUser("ann");
    // The list starts with a system view (id 1) and ends with the remote user's own view, whose
    // name has "&", "<" and ">" escaped as entities.
    String xml = OutlookPluginHelper.getTaskViewsXML(request);
    assertTrue(xml, xml.contains("<task-view><id>1</id><name>All tasks</name></task-view>"));
    assertTrue(xml, xml.endsWith("<task-view><id>12</id><name>Tasks &amp; &lt;reviews&gt;</name></task-view></task-views>"));
  }

  @Test
  public void validUserNeedsTheCookieAndTheRightPassword() {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setParameter("un", "ann");
    // A user name parameter alone is not enough, and a cookie with the wrong password for that
    // user still yields null.
    assertNull(OutlookPluginHelper.getValidUser(request));
    request.setCookies(new Cookie(OutlookCredentials.OUTLOOK_COOKIE_NAME, "secret-ann"));
    assertNull(OutlookPluginHelper.getValidUser(request));

    MockHttpServletRequest right = new MockHttpServletRequest();
    right.setParameter("un", "eve");
    right.setCookies(new Cookie(OutlookCredentials.OUTLOOK_COOKIE_NAME, "eve-password"));
    // Only when the cookie carries the password the helper expects for the named user is a user
    // returned.
    assertEquals("eve", OutlookPluginHelper.getValidUser(right).getUsername());
  }

  @Test
  public void localizedInstallerIsUnderTheInstallersPath() {
    // The locale's toString, fr_CA here, is placed in the installer name under the context root's
    // installers folder. A null locale gives no file.
    File file = OutlookPluginHelper.getLocalizedFile(new MockServletContext("file:/tmp/webapp"), Locale.CANADA_FRENCH);
    assertEquals(new File("/tmp/webapp/installers/OutlookAddIn_fr_CA.msi"), file);
    assertNull(OutlookPluginHelper.getLocalizedFile(new MockServletContext("file:/tmp/webapp"), null));
  }
}
