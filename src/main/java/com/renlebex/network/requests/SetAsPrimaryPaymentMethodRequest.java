/*
 * Marks a payment method as primary by filling one of two id fields chosen by its concrete type,
 * while the method itself is kept in a transient field for later reading.
 */
package com.renlebex.network.requests;

import com.renlebex.model.BankAccount;
import com.renlebex.model.PaymentCard;
import com.renlebex.model.PaymentMethod;
import com.renlebex.network.ApiRequest;

public class SetAsPrimaryPaymentMethodRequest extends ApiRequest {

    private transient PaymentMethod paymentMethod;
    private Long primary_card_id;
    private Long primary_bank_account_id;

    public SetAsPrimaryPaymentMethodRequest(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
        // A PaymentCard fills primary_card_id and a BankAccount fills primary_bank_account_id; any
        // other subtype leaves both ids null.
        if (paymentMethod instanceof PaymentCard) {
            primary_card_id = paymentMethod.getId();
        } else if (paymentMethod instanceof BankAccount) {
            primary_bank_account_id = paymentMethod.getId();
        }
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
}
