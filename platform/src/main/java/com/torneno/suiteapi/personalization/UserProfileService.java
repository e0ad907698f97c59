package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.exceptions.InvalidLoginException;

/**
 * The suite's users.
 */
public interface UserProfileService {
  /** The profile of the user whose password this is. */
  UserProfile authenticateUser(String username, String password) throws InvalidLoginException;
}
