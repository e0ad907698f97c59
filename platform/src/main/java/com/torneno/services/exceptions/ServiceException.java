package com.torneno.services.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

/**
 * A platform service call that failed.
 */
public class ServiceException extends AppianException {
  public ServiceException(String message) {
    super(message);
  }
}
