package com.torneno.suiteapi.common.exceptions;

/**
 * Error codes of the platform, each with its message pattern ({0}, {1}, ... are the arguments).
 */
public enum ErrorCode {
  GENERIC_ERROR("APNX-1-0000", "{0}"),
  MISSING_I18N_BUNDLES("APNX-1-4196", "Plug-in ''{0}'' Module ''{1}'' is missing internationalization bundles for the primary locale {2}: {3}");

  private final String code;
  private final String pattern;

  ErrorCode(String code, String pattern) {
    this.code = code;
    this.pattern = pattern;
  }

  public String getCode() {
    return code;
  }

  public String getPattern() {
    return pattern;
  }
}
