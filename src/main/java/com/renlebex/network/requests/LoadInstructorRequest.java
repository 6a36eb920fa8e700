package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Loads one instructor with the first page of their events.
 */
public class LoadInstructorRequest extends ApiRequest {
    private Long instructorId;

    public LoadInstructorRequest(Long instructorId) {
        this.instructorId = instructorId;
    }

    public long getInstructorId() {
        return instructorId;
    }
}
