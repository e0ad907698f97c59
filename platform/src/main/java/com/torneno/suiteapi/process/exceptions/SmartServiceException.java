package com.torneno.suiteapi.process.exceptions;

import java.util.Arrays;

/**
 * A failed smart-service run: the message key (in the service's bundle) and its arguments.
 */
public class SmartServiceException extends Exception {

  public SmartServiceException(Class<?> service, Throwable cause, String key, Object[] args) {
    super(service.getSimpleName() + ": " + key + (args == null ? "" : " " + Arrays.toString(args)), cause);
  }
}
