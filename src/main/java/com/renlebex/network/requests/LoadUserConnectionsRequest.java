package com.renlebex.network.requests;

import com.renlebex.model.ConnectedUser;
import com.renlebex.network.PaginatedApiRequest;

/**
 * A page of the user's connections: accepted (type and status null), pending outbound or inbound,
 * or suggestions.
 */
public class LoadUserConnectionsRequest extends PaginatedApiRequest<ConnectedUser> {
    private String type;
    private String status;

    public LoadUserConnectionsRequest(String type, String status) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
