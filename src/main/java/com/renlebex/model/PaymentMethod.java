package com.renlebex.model;

/**
 * A stored way to pay: a card or a bank account. "primary" marks the one used by default; a
 * charge that failed makes it non-chargeable.
 */
public abstract class PaymentMethod extends GaloreObject {
    String last4;
    boolean primary;
    Boolean chargeable;

    public String getLast4() {
        return last4;
    }

    public boolean isPrimary() {
        return primary;
    }

    /**
     * True unless the server or a failed charge said otherwise.
     */
    public boolean isChargeable() {
        return chargeable == null || chargeable;
    }

    public void setChargeable(boolean chargeable) {
        this.chargeable = chargeable;
    }
}
