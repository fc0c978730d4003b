package com.wellevex.qualitychecker.apiservice;

import com.wellevex.qualitychecker.utils.SessionManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the OkHttpClient used by both Retrofit clients. TLS uses the platform's normal
 * certificate checks; no custom trust manager is installed.
 */
public class SSLCheckHttpClient {

    /**
     * The token is read from the session on every request, so a token saved after the client was
     * built is still sent. With no saved token the request goes out unchanged.
     */
    public static OkHttpClient getOkHttpClient(SessionManager sessionManager) {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = sessionManager.getToken();
                    if (token != null && !token.isEmpty()) {
                        // header replaces any Authorization header already on the request instead
                        // of adding a second one.
                        request = request.newBuilder()
                                .header("Authorization", "Bearer " + token)
                                .build();
                    }
                    // Only the request is changed; every response, including a 401, is passed back
                    // as is.
                    return chain.proceed(request);
                })
                .build();
    }
}
