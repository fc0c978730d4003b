package com.wellevex.qualitychecker.apiservice;

import com.wellevex.qualitychecker.utils.QualityCheckerApp;

/**
 * Holds one shared ApiService for the whole process.
 */
public class ApiServiceFactory {
    private static ApiService apiService = null;

    /**
     * Synchronized so concurrent first callers cannot build two instances; the application context
     * is used, not an activity.
     */
    public static synchronized ApiService getApiService() {
        // Delay the creation of the ApiService instance until we have a valid context
        if (apiService == null) {
            apiService = RetrofitClient.getClient(QualityCheckerApp.getInstance()).create(ApiService.class);
        }
        return apiService;
    }

}
