package com.renlebex.network;

import com.renlebex.util.Page;
import com.google.gson.annotations.SerializedName;

/**
 * A page of a list. Pagination data arrives under the JSON key meta.
 */
public class PaginatedApiResponse extends ApiResponse {
    @SerializedName("meta")
    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
