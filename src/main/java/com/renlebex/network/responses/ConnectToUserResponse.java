/*
 * Holds the social connection Gson reads from the social_connection key; the field stays null when
 * that key is absent.
 */
package com.renlebex.network.responses;

import com.renlebex.model.SocialConnection;
import com.renlebex.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class ConnectToUserResponse extends ApiResponse {
    @SerializedName("social_connection")
    SocialConnection socialConnection;

    public SocialConnection getSocialConnection() {
        return socialConnection;
    }
}
