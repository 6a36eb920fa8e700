package com.renlebex.network.requests;

import com.renlebex.model.Photo;
import com.renlebex.network.ApiRequest;

/**
 * Downloads a photo into the device's picture gallery (BaseThirdPartyAPI).
 */
public class SavePhotoRequest extends ApiRequest {
    private Photo photo;

    public SavePhotoRequest(Photo photo) {
        this.photo = photo;
    }

    public Photo getPhoto() {
        return photo;
    }
}
