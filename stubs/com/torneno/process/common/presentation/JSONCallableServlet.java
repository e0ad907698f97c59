/*
 * Stand-in for the host's JavaScript bridge (the web pages are not rebuilt): calls a public method
 * of a JSONCallableObject made for the caller's session, ?object=<class>&method=<name>&arg=...
 * (string arguments), and answers the result as JSON.
 */
package com.torneno.process.common.presentation;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JSONCallableServlet extends HttpServlet {
  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
    String[] args = request.getParameterValues("arg") == null ? new String[0] : request.getParameterValues("arg");
    Object result;
    try {
      Class<?> type = Class.forName(request.getParameter("object"));
      if (!JSONCallableObject.class.isAssignableFrom(type)) {
        response.sendError(HttpServletResponse.SC_BAD_REQUEST, type + " is not callable");
        return;
      }
      Object target = type.getConstructor(HttpSession.class).newInstance(request.getSession());
      Class<?>[] stringArgs = new Class<?>[args.length];
      java.util.Arrays.fill(stringArgs, String.class);
      Method method = type.getMethod(request.getParameter("method"), stringArgs);
      result = method.invoke(target, (Object[]) args);
    } catch (InvocationTargetException e) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getCause()));
      return;
    } catch (ReflectiveOperationException | RuntimeException e) {
      response.sendError(HttpServletResponse.SC_BAD_REQUEST, String.valueOf(e));
      return;
    }
    response.setContentType("application/json");
    new ObjectMapper().writeValue(response.getOutputStream(), result);
  }
}
