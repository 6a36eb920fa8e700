/*
 * Holds only the inherited user, which is null when the JSON omits it.
 */
package com.renlebex.network.responses;

public class RefreshUserResponse extends UserApiResponse {
}
