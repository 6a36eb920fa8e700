/*
 * Gson fills the connected users from connected_users and the user from user, while paging data
 * comes from PaginatedApiResponse.
 */
package com.renlebex.network.responses;

import com.renlebex.model.ConnectedUser;
import com.renlebex.model.User;
import com.renlebex.network.PaginatedApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of connected users, plus the current user (kids, linked accounts).
 */
public class LoadConnectedUsersResponse extends PaginatedApiResponse {
    @SerializedName("connected_users")
    List<ConnectedUser> connectedUsers;
    User user;

    public List<ConnectedUser> getConnectedUsers() {
        return connectedUsers;
    }

    public User getUser() {
        return user;
    }

    /**
     * Reads the page number through the inherited getPage(), so callers need not unwrap the Page
     * themselves.
     */
    public int getPageIndex() {
        return getPage().getPage();
    }
}
