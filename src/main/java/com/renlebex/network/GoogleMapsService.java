/*
 * Retrofit calls to the Google Maps Places autocomplete and Geocoding APIs, with the API key
 * passed on each call; SERVICE is built the same way as GaloreService's.
 */
package com.renlebex.network;

import com.renlebex.network.responses.LoadLocationByPlaceIdResponse;
import com.renlebex.network.responses.LoadLocationsResponse;
import com.renlebex.util.Utils;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleMapsService {
    /**
     * The fixed parameters limit results to cities in the US or Canada, in English. Retrofit
     * appends input and key after them, with input URL-encoded.
     */
    @GET("/maps/api/place/autocomplete/json?language=en_US&components=country:us|country:ca&types=(cities)")
    Call<LoadLocationsResponse> loadLocations(@Query("input") String input, @Query("key") String key);

    @GET("/maps/api/geocode/json?language=en_US")
    Call<LoadLocationByPlaceIdResponse> loadLocation(@Query("place_id") String placeId, @Query("key") String key);

    GoogleMapsService SERVICE = new Retrofit.Builder()
            .baseUrl(System.getProperty("google.maps.baseUrl", "https://maps.googleapis.com"))
            .client(Utils.okHttpClient())
            .addConverterFactory(Utils.gsonConverter())
            .build().create(GoogleMapsService.class);
}
