package com.torneno.process.expression;

import com.torneno.plugins.i18n.LocaleInformation;

/**
 * Module descriptor of a category of expression functions (element "function-category").
 */
public class FunctionCategoryModuleDescriptor extends I18nModuleDescriptor {
  public FunctionCategoryModuleDescriptor(LocaleInformation localeInfo) {
    super(localeInfo);
  }
}
