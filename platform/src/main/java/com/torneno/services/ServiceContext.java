package com.torneno.services;

import java.util.Locale;

/**
 * Who a service call is made for: the user name and the user's locale.
 */
public class ServiceContext {

  private final String name;
  private final Locale locale;

  public ServiceContext(String name, Locale locale) {
    this.name = name;
    this.locale = locale;
  }

  public String getName() {
    return name;
  }

  public Locale getLocale() {
    return locale;
  }
}
