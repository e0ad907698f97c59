package com.torneno.suiteapi.process.framework;

/** What the process engine tells a smart service about its run, handed in by the engine. */
public interface SmartServiceContext {
  String getUsername();
}
