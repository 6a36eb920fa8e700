package com.renlebex.network.requests;

import com.renlebex.model.BankAccount;
import com.renlebex.model.Product;
import com.renlebex.model.PaymentCard;
import com.renlebex.model.PaymentMethod;
import com.renlebex.network.ApiRequest;

import java.io.Serializable;

/**
 * Buys a quantity of a store item with a payment method. Body of POST /v1/purchases:
 * {"purchase":{"product_id","quantity","card_id"|"bank_account_id"}}.
 */
public class PurchaseProductRequest extends ApiRequest {
    /**
     * Transient: kept in memory for the screen that made the purchase, never sent.
     */
    private transient Product product;

    Purchase purchase;

    public PurchaseProductRequest(Product product, int quantity, PaymentMethod paymentMethod) {
        this.product = product;

        purchase = new Purchase();
        purchase.product_id = product.getId();
        purchase.quantity = quantity;
        if (paymentMethod instanceof PaymentCard) {
            purchase.card_id = paymentMethod.getId();
        } else if (paymentMethod instanceof BankAccount) {
            purchase.bank_account_id = paymentMethod.getId();
        }
    }

    public Product getProduct() {
        return product;
    }

    public int getQuantity() {
        return purchase.quantity;
    }

    public static class Purchase implements Serializable {
        Long product_id;
        Integer quantity;
        Long card_id;
        Long bank_account_id;
    }
}
