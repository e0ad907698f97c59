/*
 * Supplies a primary locale and the set of supported locales.
 */
package com.torneno.plugins.i18n;

import java.util.Locale;
import java.util.Set;

public interface LocaleInformation {
  Locale getPrimaryLocale();
  Set<Locale> getSupportedLocales();
}
