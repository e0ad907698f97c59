package com.torneno.connectedsystems;

/**
 * A version of a connected system design object: its uuid, name and integration type, and whether
 * the system provides it (a system rule).
 */
public class ConnectedSystem {
  private final String uuid;
  private final String name;
  private final String integrationType;
  private final boolean systemRule;

  public ConnectedSystem(String uuid, String name, String integrationType, boolean systemRule) {
    this.uuid = uuid;
    this.name = name;
    this.integrationType = integrationType;
    this.systemRule = systemRule;
  }

  public String getUuid() {
    return uuid;
  }

  public String getName() {
    return name;
  }

  public String getIntegrationType() {
    return integrationType;
  }

  public boolean isSystemRule() {
    return systemRule;
  }
}
