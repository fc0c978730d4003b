package com.wellevex.qualitychecker.utils;

import android.app.Application;
import android.content.Intent;

import com.wellevex.qualitychecker.service.NetworkService;

/**
 * Application class: keeps a static instance as a global Context for code without one, and starts
 * the network service.
 */
public class QualityCheckerApp extends Application {

    /**
     * Set once per process in onCreate.
     */
    private static QualityCheckerApp instance;

    /**
     * Set in onCreate, so null before the application has been created.
     */
    public static QualityCheckerApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the service is started, so anything the service runs finds a non-null
        // instance.
        instance = this;
        startService(new Intent(this, NetworkService.class));
    }
}
