package com.torneno.suiteapi.process.framework;

/** Validation messages a smart service gives the process designer, handed in by the engine. */
public interface MessageContainer {
}
