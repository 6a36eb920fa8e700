package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Re-reads the signed-in user. Carries no fields of its own.
 */
public class RefreshUserRequest extends ApiRequest {
}
