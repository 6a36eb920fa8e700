package com.renlebex.network.responses;

import com.renlebex.network.ApiResponse;

/**
 * Answer of calls that report only whether they worked: {"success":true}. A missing key reads as
 * false.
 */
public class SuccessApiResponse extends ApiResponse {
    boolean success;

    public boolean isSuccess() {
        return success;
    }
}
