package com.renlebex.network;

/**
 * Posted for a successful call that returned no content (HTTP 204 or an empty body).
 */
public class NoContent204Response extends ApiResponse {
}
