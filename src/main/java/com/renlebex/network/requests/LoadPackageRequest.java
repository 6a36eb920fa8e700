/*
 * Holds one package id, fixed at construction; a null id passes through the boxed getter as null.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

public class LoadPackageRequest extends ApiRequest {
    private Long packageId;

    public LoadPackageRequest(Long packageId) {
        this.packageId = packageId;
    }

    public Long getPackageId() {
        return packageId;
    }
}
