package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Sent once, on the first launch after install.
 */
public class FreshInstallRequest extends ApiRequest {
    /**
     * The same for every instance, as in PushTokenRequest.
     */
    int device_type = 3;
}
