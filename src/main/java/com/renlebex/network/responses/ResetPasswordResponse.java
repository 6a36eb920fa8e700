/*
 * Carries only the inherited success flag, which reads as false when the key is missing.
 */
package com.renlebex.network.responses;

public class ResetPasswordResponse extends SuccessApiResponse {
}
