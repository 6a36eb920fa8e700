package com.renlebex.network.responses;

import com.renlebex.network.ApiRequest;
import com.renlebex.network.ApiResponse;
import com.renlebex.network.requests.LoadYelpDataRequest;
import com.google.gson.annotations.SerializedName;

/**
 * A Yelp business: name, rating, review count and page. The supplied id is the Yelp business id
 * it was asked for.
 */
public class YelpBusinessResponse extends ApiResponse {
    String suppliedId;
    String name;
    double rating;
    @SerializedName("review_count")
    int reviewCount;
    String url;

    /**
     * Attached by whoever posts the answer: the id asked for becomes the supplied id (Yelp answers
     * with its own id, which need not be the one asked for).
     */
    @Override
    public void setRequest(ApiRequest request) {
        super.setRequest(request);
        suppliedId = ((LoadYelpDataRequest) request).getYelpBusinessId();
    }

    public String getSuppliedId() {
        return suppliedId;
    }

    public String getName() {
        return name;
    }

    public double getRating() {
        return rating;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public String getUrl() {
        return url;
    }
}
