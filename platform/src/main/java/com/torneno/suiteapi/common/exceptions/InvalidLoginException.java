package com.torneno.suiteapi.common.exceptions;

/**
 * A user name and password that do not sign in.
 */
public class InvalidLoginException extends AppianException {
  public InvalidLoginException(String message) {
    super(message);
  }
}
