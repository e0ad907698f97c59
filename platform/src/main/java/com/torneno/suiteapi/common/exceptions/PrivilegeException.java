package com.torneno.suiteapi.common.exceptions;


/** The user lacks the rights for the operation. */
public class PrivilegeException extends AppianException {
  public PrivilegeException(String message) {
    super(message);
  }
}
