package com.renlebex.network.responses;

/**
 * Another user's profile; the user carries their reviews and social connection.
 */
public class LoadUserProfileResponse extends UserApiResponse {
}
