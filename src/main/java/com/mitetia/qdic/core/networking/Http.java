/*
 * Builds a Retrofit client with Gson conversion for a given base URL and returns an implementation
 * of a service interface. create builds a new client on each call and keeps it in a local
 * variable, so getRetrofit returns only what the package-visible static field holds.
 */
package com.mitetia.qdic.core.networking;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Http {

    private final static String TAG = "HTTP";

    static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        return retrofit;
    }

    public static <T> T create(Class<T> service, String baseUrl) {
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

        return retrofit.create(service);
    }
}
