package com.torneno.suiteapi.common.exceptions;


/** The requested version of an object does not exist. */
public class InvalidVersionException extends AppianException {
  public InvalidVersionException(String message) {
    super(message);
  }
}
