package com.torneno.suiteapi.process.framework;

import com.torneno.suiteapi.process.exceptions.SmartServiceException;

/**
 * A node of a process: the engine sets its inputs, validates, runs it and reads its outputs.
 */
public abstract class AppianSmartService {

  public abstract void run() throws SmartServiceException;

  public abstract void onSave(MessageContainer messages);

  public abstract void validate(MessageContainer messages);
}
