/*
 * Holds a list of Photo entries and paging data; the Page is mapped from the JSON key meta, while
 * the photos list keeps its field name as key.
 */
package com.renlebex.network.responses;

import com.renlebex.model.Photo;
import com.renlebex.network.ApiResponse;
import com.renlebex.util.Page;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoadUserPhotosResponse extends ApiResponse {
    private ArrayList<Photo> photos;
    @SerializedName("meta")
    Page page;

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public Page getPage() {
        return page;
    }
}
