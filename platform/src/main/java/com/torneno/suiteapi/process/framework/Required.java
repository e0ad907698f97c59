package com.torneno.suiteapi.process.framework;

/** Whether a smart-service input must be given. */
public enum Required {
  ALWAYS, OPTIONAL
}
