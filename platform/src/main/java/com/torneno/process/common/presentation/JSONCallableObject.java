package com.torneno.process.common.presentation;

import javax.servlet.http.HttpSession;

/**
 * Base of the objects whose public methods the web pages call through JSON, for the session of
 * the calling user.
 */
public abstract class JSONCallableObject {
  private final HttpSession session;

  protected JSONCallableObject(HttpSession session) {
    this.session = session;
  }

  public HttpSession getSession() {
    return session;
  }
}
