package com.renlebex.network.responses;

/**
 * Class responsible for loading payment methods response
 */

public class PaymentMethodsResponse extends UserApiResponse {
}
