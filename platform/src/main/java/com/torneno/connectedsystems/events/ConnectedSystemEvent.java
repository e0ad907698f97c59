/*
 * Carries the saved ConnectedSystem from ConnectedSystemService to each
 * ConnectedSystemEventListener, holding the reference unchanged.
 */
package com.torneno.connectedsystems.events;

import com.torneno.connectedsystems.ConnectedSystem;

/**
 * A connected system was saved.
 */
public class ConnectedSystemEvent {
  private final ConnectedSystem connectedSystem;

  public ConnectedSystemEvent(ConnectedSystem connectedSystem) {
    this.connectedSystem = connectedSystem;
  }

  public ConnectedSystem getConnectedSystem() {
    return connectedSystem;
  }
}
