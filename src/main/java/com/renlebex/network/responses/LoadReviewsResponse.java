/*
 * Paginated reply holding a list of Review model entries, returned as-is by getReviews.
 */
package com.renlebex.network.responses;

import com.renlebex.model.Review;
import com.renlebex.network.PaginatedApiResponse;

import java.util.List;

public class LoadReviewsResponse extends PaginatedApiResponse {
    List<Review> reviews;

    public List<Review> getReviews() {
        return reviews;
    }
}
