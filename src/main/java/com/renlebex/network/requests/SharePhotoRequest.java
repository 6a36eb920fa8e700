package com.renlebex.network.requests;

import com.renlebex.model.Photo;
import com.renlebex.network.ApiRequest;

/**
 * Downloads a photo into the FileProvider cache and offers it to the apps that share images
 * (BaseThirdPartyAPI).
 */
public class SharePhotoRequest extends ApiRequest {
    private Photo photo;

    public SharePhotoRequest(Photo photo) {
        this.photo = photo;
    }

    public Photo getPhoto() {
        return photo;
    }
}
