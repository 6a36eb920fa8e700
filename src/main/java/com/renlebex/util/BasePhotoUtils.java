package com.renlebex.util;

import com.renlebex.model.Photo;

public class BasePhotoUtils {

    /**
     * The largest size the photo has: large, else medium, else small.
     */
    public static String url(Photo photo) {
        if (StringUtils.notEmpty(photo.getLargeUrl())) {
            return photo.getLargeUrl();
        }
        if (StringUtils.notEmpty(photo.getMediumUrl())) {
            return photo.getMediumUrl();
        }
        return photo.getSmallUrl();
    }
}
