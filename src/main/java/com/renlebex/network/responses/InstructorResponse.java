/*
 * Holds an Instructor plus paging data; through Gson's SerializedName the page field is read from
 * the JSON key meta.
 */
package com.renlebex.network.responses;

import com.renlebex.model.Instructor;
import com.renlebex.network.ApiResponse;
import com.renlebex.util.Page;
import com.google.gson.annotations.SerializedName;

public class InstructorResponse extends ApiResponse {
    Instructor instructor;
    @SerializedName("meta")
    Page page;

    public Instructor getInstructor() {
        return instructor;
    }

    public Page getPage() {
        return page;
    }
}
