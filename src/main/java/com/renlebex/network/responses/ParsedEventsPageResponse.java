package com.renlebex.network.responses;

import com.renlebex.network.PaginatedApiResponse;
import com.renlebex.util.FeedEventCard;

import java.util.List;

/**
 * A page of events turned into feed cards. Built in the app.
 */
public class ParsedEventsPageResponse extends PaginatedApiResponse {
    List<FeedEventCard> feedEventCards;

    public ParsedEventsPageResponse(List<FeedEventCard> feedEventCards) {
        this.feedEventCards = feedEventCards;
    }

    public List<FeedEventCard> getFeedEventCards() {
        return feedEventCards;
    }
}
