package com.renlebex.network;

/**
 * A request for one page of a list of T. Page numbers start at 1; null page and count are left
 * out of the call. The query is the user's search text, for lists that can be searched.
 */
public class PaginatedApiRequest<T> extends ApiRequest {
    private Integer page;
    private Integer count;
    private String query;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
