package com.renlebex.network.requests;

import com.renlebex.model.ConnectedUser;
import com.renlebex.model.GaloreObjectInterface;
import com.renlebex.network.PaginatedApiRequest;

/**
 * A page of the users connected to an event, venue or other object.
 */
public class LoadConnectedUsersRequest extends PaginatedApiRequest<ConnectedUser> {
    private GaloreObjectInterface galoreObject;

    public GaloreObjectInterface getGaloreObject() {
        return galoreObject;
    }

    public void setGaloreObject(GaloreObjectInterface galoreObject) {
        this.galoreObject = galoreObject;
    }
}
