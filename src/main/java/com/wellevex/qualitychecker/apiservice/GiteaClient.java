/*
 * Builds a second Retrofit instance for the release repository, kept separate from the portal
 * client. It decodes bodies with Jackson instead of Gson, and it shares the HTTP client setup from
 * SSLCheckHttpClient.
 */
package com.wellevex.qualitychecker.apiservice;

import android.content.Context;

import com.wellevex.qualitychecker.utils.SessionManager;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class GiteaClient {

    private static final String BASE_URL = "https://git.example/api/v1/repos/example-org/Quality-Checker-Android-Releases/";
    private static Retrofit retrofit = null;

    /**
     * A SessionManager is created on every call, but it reaches the HTTP client only on the first
     * call; later calls return the cached instance.
     */
    public static Retrofit getInstance(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        if (retrofit == null) {
            try {
                retrofit = new Retrofit.Builder()
                        // A system property of this machine may override the base URL.
                        .baseUrl(System.getProperty("qc.release.url", BASE_URL))
                        .addConverterFactory(JacksonConverterFactory.create())
                        .client(SSLCheckHttpClient.getOkHttpClient(sessionManager))
                        .build();
            } catch (Exception e) {
                // Any failure while building the client is rethrown unchecked, so the caller gets
                // no Retrofit.
                throw new RuntimeException(e);
            }
        }
        return retrofit;
    }
}
