package com.torneno.connectedsystems;

import com.torneno.connectedsystems.events.ConnectedSystemEvent;

/**
 * Told by ConnectedSystemService of every saved connected system.
 */
public interface ConnectedSystemEventListener {
  void handle(ConnectedSystemEvent event);
}
