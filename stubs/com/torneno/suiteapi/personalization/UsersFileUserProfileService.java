/*
 * Stand-in for the platform's sign-in service (not rebuilt): users and their passwords are read
 * from the plain users file users.properties on the class path (user=password,roles...).
 */
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.exceptions.InvalidLoginException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UsersFileUserProfileService implements UserProfileService {
  static final String USERS_FILE = "users.properties";

  @Override
  public UserProfile authenticateUser(String username, String password) throws InvalidLoginException {
    Properties users = new Properties();
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(USERS_FILE)) {
      users.load(in);
    } catch (IOException | NullPointerException e) {
      throw new IllegalStateException("Cannot read " + USERS_FILE, e);
    }
    if (username == null || password == null || !password.equals(users.getProperty(username, "").split(",")[0].trim())) {
      throw new InvalidLoginException("Wrong user name or password for " + username);
    }
    return new UserProfile(username);
  }
}
