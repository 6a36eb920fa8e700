/*
 * Declares the Yelp business look-up as a Retrofit call and holds one shared implementation;
 * callers run or enqueue the Call that SERVICE.loadBusiness(id) returns.
 */
package com.renlebex.network;

import com.renlebex.network.responses.YelpBusinessResponse;
import com.renlebex.util.Utils;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface YelpService {
    /**
     * Yelp's business look-up by business id.
     */
    @GET("/v3/businesses/{id}")
    Call<YelpBusinessResponse> loadBusiness(@Path("id") String id);

    /**
     * The system property yelp.baseUrl, when set, replaces the default base URL.
     */
    YelpService SERVICE = new Retrofit.Builder()
            .baseUrl(System.getProperty("yelp.baseUrl", "https://api.yelp.com"))
            .client(Utils.okHttpClient())
            .addConverterFactory(Utils.gsonConverter())
            .build().create(YelpService.class);
}
