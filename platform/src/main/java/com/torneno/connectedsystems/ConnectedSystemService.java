package com.torneno.connectedsystems;

import com.torneno.connectedsystems.events.ConnectedSystemEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the versions of the connected systems, the newest last, and tells the listeners of each
 * save.
 */
public class ConnectedSystemService {
  private final Map<String, List<ConnectedSystem>> versions = new LinkedHashMap<String, List<ConnectedSystem>>();
  private final List<ConnectedSystemEventListener> listeners = new CopyOnWriteArrayList<ConnectedSystemEventListener>();

  public void registerEventListener(ConnectedSystemEventListener listener) {
    listeners.add(listener);
  }

  /** Saves a new version of the connected system with this uuid. */
  public void save(ConnectedSystem connectedSystem) {
    synchronized (versions) {
      versions.computeIfAbsent(connectedSystem.getUuid(), uuid -> new ArrayList<ConnectedSystem>()).add(connectedSystem);
    }
    fire(connectedSystem);
  }

  /** Every version of every connected system, by uuid, the current one last. */
  public Map<String, List<ConnectedSystem>> getVersions() {
    synchronized (versions) {
      Map<String, List<ConnectedSystem>> copy = new LinkedHashMap<String, List<ConnectedSystem>>();
      versions.forEach((uuid, list) -> copy.put(uuid, new ArrayList<ConnectedSystem>(list)));
      return copy;
    }
  }

  private void fire(ConnectedSystem connectedSystem) {
    ConnectedSystemEvent event = new ConnectedSystemEvent(connectedSystem);
    for (ConnectedSystemEventListener listener : listeners) {
      listener.handle(event);
    }
  }
}
