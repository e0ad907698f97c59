package com.torneno.process.expression;

import com.torneno.plugins.i18n.LocaleInformation;

/**
 * Module descriptor of the expression functions a plug-in adds (element "function").
 */
public class ExpressionFunctionModuleDescriptor extends I18nModuleDescriptor {
  public ExpressionFunctionModuleDescriptor(LocaleInformation localeInfo) {
    super(localeInfo);
  }
}
