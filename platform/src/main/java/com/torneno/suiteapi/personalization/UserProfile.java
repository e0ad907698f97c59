package com.torneno.suiteapi.personalization;

/**
 * A user of the suite.
 */
public class UserProfile {
  private final String username;

  public UserProfile(String username) {
    this.username = username;
  }

  public String getUsername() {
    return username;
  }
}
