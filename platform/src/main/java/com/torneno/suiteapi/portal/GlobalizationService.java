package com.torneno.suiteapi.portal;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;

/**
 * The site's locale settings, from the suite settings: locale.primary and the enabled
 * locale.enabled list (the primary one when not set).
 */
public class GlobalizationService {
  public SiteLocaleSettings getSiteLocaleSettings() {
    SuiteConfiguration config = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    String primary = config.getString("locale.primary", "en_US");
    List<String> enabled = config.getList("locale.enabled", Collections.singletonList(primary));
    LocaleSetting[] settings = new LocaleSetting[enabled.size()];
    for (int i = 0; i < settings.length; i++) {
      settings[i] = new LocaleSetting(LocaleUtils.toLocale(enabled.get(i)), true);
    }
    Locale primaryLocale = LocaleUtils.toLocale(primary);
    return new SiteLocaleSettings(primaryLocale, settings);
  }
}
