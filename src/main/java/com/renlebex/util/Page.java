package com.renlebex.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Paging data of a paginated response (JSON key "meta"): {"page": 1-based index, "last_page"}.
 */
public class Page implements Serializable {
    int page;
    @SerializedName("last_page")
    boolean lastPage;

    public Page(int page, boolean lastPage) {
        this.page = page;
        this.lastPage = lastPage;
    }

    public int getPage() {
        return page;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
