package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

/** No content exists with the given id. */
public class InvalidContentException extends AppianException {
  public InvalidContentException(String message) {
    super(message);
  }
}
