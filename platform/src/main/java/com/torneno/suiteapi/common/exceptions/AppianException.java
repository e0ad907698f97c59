/*
 * A checked exception whose message is built from its error code's pattern and the stored
 * arguments, not from a fixed string.
 */
package com.torneno.suiteapi.common.exceptions;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Checked exception of the platform, carrying an error code and the arguments of its message.
 */
public class AppianException extends Exception {

  private final ErrorCode errorCode;
  private final Object[] args;

  public AppianException(ErrorCode errorCode, Object... args) {
    this.errorCode = errorCode;
    this.args = args;
  }

  public AppianException(Throwable cause) {
    super(cause);
    this.errorCode = ErrorCode.GENERIC_ERROR;
    // The cause's toString fills the generic {0} pattern.
    this.args = new Object[] {String.valueOf(cause)};
  }

  public AppianException(String message) {
    super(message);
    this.errorCode = ErrorCode.GENERIC_ERROR;
    this.args = new Object[] {message};
  }

  public AppianException() {
    this.errorCode = ErrorCode.GENERIC_ERROR;
    this.args = new Object[] {""};
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  @Override
  public String getMessage() {
    // Always formatted with US conventions, replacing any message given to super.
    return new MessageFormat(errorCode.getPattern(), Locale.US).format(args);
  }

  public String getLocalizedMessageWithErrorCode(Locale locale) {
    // For example, GENERIC_ERROR with the argument "Disk full" gives "APNX-1-0000: Disk full".
    return errorCode.getCode() + ": " + new MessageFormat(errorCode.getPattern(), locale).format(args);
  }
}
