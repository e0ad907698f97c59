package com.torneno.plugins.i18n;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.atlassian.plugin.ModuleDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * Helper class used to derive internationalization bundle names (i18n keys) and testing for the existence of required bundles. Use is
 * by default scoped to a single plug-in module, to allow the helper to derive meaningful information about which bundle names may
 * be used.
 */
public class I18nHelper {
  private static final Logger LOG = Logger.getLogger(I18nHelper.class);
  
  private final LocaleInformation localeInfo;
  private final ModuleDescriptor<?> md;

  public I18nHelper(ModuleDescriptor<?> md, LocaleInformation localeInfo) {
    // Checked up front so every later method can rely on localeInfo. md is not checked.
    this.localeInfo = localeInfo;
    if(this.localeInfo == null) {
      throw new IllegalArgumentException("'localeInfo' can not be null.");
    }
    this.md = md;
  }

  public Locale getPrimaryLocale() {
    return localeInfo.getPrimaryLocale();
  }

  public Set<Locale> getSupportedLocales() {
    return localeInfo.getSupportedLocales();
  }

  /**
   * Finds the "i18n-key" of the specified XML element and returns it. If no such key is specified, returns the plug-in key
   * prepended to the plug-in module's key.
   * 
   * @param element
   *          the XML element that may specify an "i18n-key" attribute
   * @return see description
   */
  public String findI18nKey(Element element) {
    String key = element.attributeValue("i18n-key");

    if (StringUtils.isBlank(key)) {
      // The fallback joins plugin and module keys: plugin "com.x" with module "fn" gives
      // "com.x.fn". Whitespace-only attributes also count as blank.
      key = md.getPluginKey() + '.' + md.getKey();
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("i18n key for [" + md.getCompleteKey() + "] is [" + key + "]");
    }

    return key;
  }
  
  /**
   * Missing bundles for the primary locale raise AppianException, while other supported locales
   * only log a warning. A null primary locale or a null supported set is skipped.
   */
  public void assertI18n(String ...baseNames) throws AppianException {
    if(localeInfo == null) {
      throw new IllegalArgumentException("'localeInfo' can not be null.");
    }
    
    Locale primary = localeInfo.getPrimaryLocale();
    if(primary != null) {
      assertLocale(primary, true, baseNames);
    }
    
    Set<Locale> supportedLocales = localeInfo.getSupportedLocales();
    if(supportedLocales != null) {
      for(Locale l : supportedLocales) {
        // The primary locale was already checked strictly, and skipping it here avoids a second,
        // lenient pass.
        if(!l.equals(primary)) {
          assertLocale(l, false, baseNames);
        }
      }
    }
  }

  private void assertLocale(Locale locale, boolean throwException, String... baseNames) throws AppianException {
    List<String> missing = new ArrayList<String>(1);
    for (String baseName : baseNames) {
      try {
        // Bundles resolve through the plugin's class loader, so they must ship inside the plugin.
        // ResourceBundle may fall back to a parent or default-locale bundle, so only a complete
        // miss counts.
        ResourceBundle.getBundle(baseName, locale, md.getPlugin().getClassLoader());
      } catch (MissingResourceException e) {
        missing.add(baseName);
      }
    }

    if (!missing.isEmpty()) {
      if (throwException) {
        throw new AppianException(ErrorCode.MISSING_I18N_BUNDLES, md.getPluginKey(), md.getKey(), locale, Arrays.toString(missing.toArray(new String[missing.size()])));
      } else {
        String msg = "Plug-in '%s' Module '%s' is missing internationalization files for Locale %s.";
        LOG.warn(String.format(msg, md.getPlugin().getKey(), md.getName(), locale));
      }
    }
  }

}
