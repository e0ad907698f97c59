package com.torneno.suiteapi.common.exceptions;


/** Storing the content would pass the storage limit. */
public class StorageLimitException extends AppianException {
  public StorageLimitException(String message) {
    super(message);
  }
}
