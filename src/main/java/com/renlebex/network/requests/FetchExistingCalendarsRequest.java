/*
 * Declares no members; only its type tells this call apart.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

public class FetchExistingCalendarsRequest extends ApiRequest {
}
