/*
 * Declares no fields; subscribers can match it by type alone.
 */
package com.renlebex.network.responses;

import com.renlebex.network.ApiResponse;

public class IgnoreConnectionResponse extends ApiResponse {
}
