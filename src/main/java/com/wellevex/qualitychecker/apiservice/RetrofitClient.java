/*
 * Holds the one Retrofit instance that ApiServiceFactory turns into ApiService. That instance uses
 * a Gson registered with BooleanTypeAdapter and the HTTP client from SSLCheckHttpClient.
 */
package com.wellevex.qualitychecker.apiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellevex.qualitychecker.utils.SessionManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    static final String BASE_URL = "https://portal.example/app/";
    private static Retrofit retrofit;

    public synchronized static Retrofit getClient(Context context) {
        SessionManager sessionManager = new SessionManager(context);

        // Create a custom Gson instance to handle Boolean strings
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create();

        // The Gson and SessionManager built above take effect only on the first call; afterwards
        // the cached instance keeps its original client and converter. Because the method is
        // synchronized, concurrent first calls still build only one.
        if (retrofit == null) {
            try {
                retrofit = new Retrofit.Builder()
                        // A system property of this machine may override the base URL.
                        .baseUrl(System.getProperty("qc.portal.url", BASE_URL))
                        .client(SSLCheckHttpClient.getOkHttpClient(sessionManager))
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return retrofit;
    }
}
