/*
 * Adds package credits and a writable trial-only flag to Activity, so reservation-time data can be
 * set on an activity already loaded.
 */
package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * An activity with all its details and its reservation-time pricing.
 */
public class FullActivity extends Activity implements FullEvent {
    /**
     * Null when the server sends no package_credits.
     */
    @SerializedName("package_credits")
    PackageCredits packageCredits;

    public void setOnlyPurchasableAsTrial(boolean onlyPurchasableAsTrial) {
        this.onlyPurchasableAsTrial = onlyPurchasableAsTrial;
    }

    public PackageCredits getPackageCredits() {
        return packageCredits;
    }

    public void setPackageCredits(PackageCredits packageCredits) {
        this.packageCredits = packageCredits;
    }
}
