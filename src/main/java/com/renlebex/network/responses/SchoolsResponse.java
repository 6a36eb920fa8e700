package com.renlebex.network.responses;

import com.renlebex.network.ApiResponse;

import java.util.List;

/**
 * Names of schools a kid can attend. Nothing in this version produces it.
 */
public class SchoolsResponse extends ApiResponse {
    List<String> schools;

    public List<String> getSchools() {
        return schools;
    }
}
