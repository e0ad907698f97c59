package com.torneno.process.expression;

import com.torneno.plugins.ExceptionHandlingModuleDescriptor;
import com.torneno.plugins.i18n.I18nHelper;
import com.torneno.plugins.i18n.LocaleInformation;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginParseException;

import org.dom4j.Element;

/**
 * A module whose texts come from the resource bundle named by its i18n key; it is enabled only
 * when the bundle exists for the site's primary locale.
 */
abstract class I18nModuleDescriptor extends ExceptionHandlingModuleDescriptor<Object> {
  private final LocaleInformation localeInfo;
  private String i18nKey;

  I18nModuleDescriptor(LocaleInformation localeInfo) {
    this.localeInfo = localeInfo;
  }

  @Override
  public void initInternal(Plugin plugin, Element element) throws PluginParseException {
    i18nKey = new I18nHelper(this, localeInfo).findI18nKey(element);
  }

  @Override
  protected void enabledInternal() throws AppianException {
    new I18nHelper(this, localeInfo).assertI18n(i18nKey);
  }
}
