package com.renlebex.network.requests;

import com.renlebex.model.BankAccount;
import com.renlebex.model.EventPackage;
import com.renlebex.model.PaymentCard;
import com.renlebex.model.PaymentMethod;
import com.renlebex.network.ApiRequest;

import java.io.Serializable;

/**
 * Buys a quantity of a store item with a payment method. Body of POST /v1/purchases:
 * {"purchase":{"event_package_id","quantity","card_id"|"bank_account_id"}}.
 */
public class PurchaseEventPackageRequest extends ApiRequest {
    /**
     * Transient: kept in memory for the screen that made the purchase, never sent.
     */
    private transient EventPackage eventPackage;

    Purchase purchase;

    public PurchaseEventPackageRequest(EventPackage eventPackage, int quantity, PaymentMethod paymentMethod) {
        this.eventPackage = eventPackage;

        purchase = new Purchase();
        purchase.event_package_id = eventPackage.getId();
        purchase.quantity = quantity;
        if (paymentMethod instanceof PaymentCard) {
            purchase.card_id = paymentMethod.getId();
        } else if (paymentMethod instanceof BankAccount) {
            purchase.bank_account_id = paymentMethod.getId();
        }
    }

    public EventPackage getEventPackage() {
        return eventPackage;
    }

    public int getQuantity() {
        return purchase.quantity;
    }

    public static class Purchase implements Serializable {
        Long event_package_id;
        Integer quantity;
        Long card_id;
        Long bank_account_id;
    }
}
