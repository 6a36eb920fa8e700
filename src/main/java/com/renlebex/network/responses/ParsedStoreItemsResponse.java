package com.renlebex.network.responses;

import com.renlebex.network.PaginatedApiResponse;
import com.renlebex.util.StoreItemCard;

import java.util.ArrayList;

/**
 * A page of the store turned into cards. Built in the app.
 */
public class ParsedStoreItemsResponse extends PaginatedApiResponse {
    ArrayList<StoreItemCard> storeItemCards;

    public ArrayList<StoreItemCard> getStoreItemCards() {
        return storeItemCards;
    }

    public void setStoreItemCards(ArrayList<StoreItemCard> storeItemCards) {
        this.storeItemCards = storeItemCards;
    }
}
