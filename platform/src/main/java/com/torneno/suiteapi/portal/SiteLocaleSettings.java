/*
 * Pairs the site's primary locale with its per-locale settings; both are fixed at construction,
 * and the array is returned as passed in, not copied.
 */
package com.torneno.suiteapi.portal;

import java.util.Locale;

/**
 * The site's primary locale and its locale settings.
 */
public class SiteLocaleSettings {
  private final Locale primaryLocale;
  private final LocaleSetting[] localeSettings;

  public SiteLocaleSettings(Locale primaryLocale, LocaleSetting[] localeSettings) {
    this.primaryLocale = primaryLocale;
    this.localeSettings = localeSettings;
  }

  public Locale getPrimaryLocale() {
    return primaryLocale;
  }

  public LocaleSetting[] getLocaleSettings() {
    return localeSettings;
  }
}
