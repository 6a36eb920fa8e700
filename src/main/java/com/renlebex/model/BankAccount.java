/*
 * Payment method for a bank account; Gson fills bankName from the bank_name key.
 */
package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A bank account.
 */
public class BankAccount extends PaymentMethod {
    @SerializedName("bank_name")
    String bankName;

    public String getBankName() {
        return bankName;
    }
}
