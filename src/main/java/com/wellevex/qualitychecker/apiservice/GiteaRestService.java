/*
 * Declares a single call that fetches the latest release, resolved against the GiteaClient base
 * URL.
 */
package com.wellevex.qualitychecker.apiservice;

import com.wellevex.qualitychecker.utils.Release;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GiteaRestService {
    @GET("releases/latest")
    Call<Release> getLatestRelease(@Query("access_token") String accessToken);
}
