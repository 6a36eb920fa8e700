package com.renlebex.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A place from Google Places: an autocomplete prediction ("predictions", with place_id and
 * structured_formatting, no coordinates) or a geocode result ("results", with formatted_address
 * and geometry.location).
 */
public class GoogleLocation implements Serializable {
    @SerializedName("place_id")
    String placeId;
    String description;
    @SerializedName("formatted_address")
    String formattedAddress;
    @SerializedName("structured_formatting")
    StructuredFormatting structuredFormatting;
    Geometry geometry;

    public String getPlaceId() {
        return placeId;
    }

    /**
     * The main text of a prediction, else the description or the formatted address.
     */
    public String getPrimaryText() {
        if (structuredFormatting != null && structuredFormatting.mainText != null) {
            return structuredFormatting.mainText;
        }
        return description != null ? description : formattedAddress;
    }

    public String getSecondaryText() {
        return structuredFormatting != null ? structuredFormatting.secondaryText : null;
    }

    public boolean hasCoordinates() {
        return geometry != null && geometry.location != null && geometry.location.lat != null && geometry.location.lng != null;
    }

    public Double getLatitude() {
        return hasCoordinates() ? geometry.location.lat : null;
    }

    public Double getLongitude() {
        return hasCoordinates() ? geometry.location.lng : null;
    }

    static class StructuredFormatting implements Serializable {
        @SerializedName("main_text")
        String mainText;
        @SerializedName("secondary_text")
        String secondaryText;
    }

    static class Geometry implements Serializable {
        LatLng location;
    }

    static class LatLng implements Serializable {
        Double lat;
        Double lng;
    }
}
