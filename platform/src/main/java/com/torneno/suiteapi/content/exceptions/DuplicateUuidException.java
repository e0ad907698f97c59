package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

/** Content with the given uuid exists already. */
public class DuplicateUuidException extends AppianException {
  public DuplicateUuidException(String message) {
    super(message);
  }
}
