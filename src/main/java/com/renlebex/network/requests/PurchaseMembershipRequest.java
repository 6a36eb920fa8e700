package com.renlebex.network.requests;

import com.renlebex.model.BankAccount;
import com.renlebex.model.Membership;
import com.renlebex.model.PaymentCard;
import com.renlebex.model.PaymentMethod;
import com.renlebex.network.ApiRequest;

import java.io.Serializable;

/**
 * Buys a quantity of a store item with a payment method. Body of POST /v1/purchases:
 * {"purchase":{"membership_id","quantity","card_id"|"bank_account_id"}}.
 */
public class PurchaseMembershipRequest extends ApiRequest {
    /**
     * Transient: kept in memory for the screen that made the purchase, never sent.
     */
    private transient Membership membership;

    Purchase purchase;

    public PurchaseMembershipRequest(Membership membership, int quantity, PaymentMethod paymentMethod) {
        this.membership = membership;

        purchase = new Purchase();
        purchase.membership_id = membership.getId();
        purchase.quantity = quantity;
        if (paymentMethod instanceof PaymentCard) {
            purchase.card_id = paymentMethod.getId();
        } else if (paymentMethod instanceof BankAccount) {
            purchase.bank_account_id = paymentMethod.getId();
        }
    }

    public Membership getMembership() {
        return membership;
    }

    public int getQuantity() {
        return purchase.quantity;
    }

    public static class Purchase implements Serializable {
        Long membership_id;
        Integer quantity;
        Long card_id;
        Long bank_account_id;
    }
}
