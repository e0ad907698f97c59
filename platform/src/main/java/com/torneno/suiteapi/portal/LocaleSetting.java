package com.torneno.suiteapi.portal;

import java.util.Locale;

/**
 * A locale of the site and whether users may choose it.
 */
public class LocaleSetting {
  private final Locale locale;
  private final boolean enabled;

  public LocaleSetting(Locale locale, boolean enabled) {
    this.locale = locale;
    this.enabled = enabled;
  }

  public Locale getLocale() {
    return locale;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
