/*
 * Reads site locale settings once at construction and keeps the primary locale and the set of
 * enabled locales. The set is built only then, so later changes to the settings' locale list are
 * not reflected.
 */
package com.torneno.plugins.i18n;

import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Adapts {@link SiteLocaleSettings} to {@link LocaleInformation}
 * 
 */
public class LocaleInformationSiteLocaleSettingsAdapter implements LocaleInformation {

  private final Locale primaryLocale;
  private final Set<Locale> supportedLocales;

  public LocaleInformationSiteLocaleSettingsAdapter(SiteLocaleSettings settings) {
    primaryLocale = settings.getPrimaryLocale();
    // With null locale settings, only the primary locale is supported. Otherwise only enabled
    // entries count, and the primary locale is not added unless an enabled entry holds it.
    if (settings.getLocaleSettings() != null) {
      Set<Locale> supported = new HashSet<Locale>();
      for (LocaleSetting ls : settings.getLocaleSettings()) {
        if (ls.isEnabled()) {
          supported.add(ls.getLocale());
        }
      }
      // Wrapped as unmodifiable so callers cannot alter the set.
      supportedLocales = Collections.unmodifiableSet(supported);
    } else {
      supportedLocales = Collections.singleton(primaryLocale);
    }

  }

  public Locale getPrimaryLocale() {
    return primaryLocale;
  }

  public Set<Locale> getSupportedLocales() {
    return supportedLocales;
  }
}
