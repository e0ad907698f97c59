package com.torneno.connectedsystems;

/**
 * How a connected system signs in, where it is not with a user name and password.
 */
public enum AuthType {
  OAUTH_CLIENT_CREDENTIALS
}
