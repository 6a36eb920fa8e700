/*
 * Holds the payment method to remove, set once in the constructor and returned by
 * getPaymentMethod; unlike in SetAsPrimaryPaymentMethodRequest, the field is not transient.
 */
package com.renlebex.network.requests;

import com.renlebex.model.PaymentMethod;
import com.renlebex.network.ApiRequest;

public class RemovePaymentMethodRequest extends ApiRequest {

    private PaymentMethod paymentMethod;

    public RemovePaymentMethodRequest(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
}
