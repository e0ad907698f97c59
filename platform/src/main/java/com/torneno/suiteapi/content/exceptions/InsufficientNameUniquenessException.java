package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

/** The name is not unique enough for the requested uniqueness. */
public class InsufficientNameUniquenessException extends AppianException {
  public InsufficientNameUniquenessException(String message) {
    super(message);
  }
}
