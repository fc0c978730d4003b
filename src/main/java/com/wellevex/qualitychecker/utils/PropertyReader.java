/*
 * Loads the bundled properties file into a new Properties on every call, with nothing cached.
 */
package com.wellevex.qualitychecker.utils;

import android.content.Context;

import com.wellevex.qualitychecker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the bundled res/raw/application.properties.
 */
public class PropertyReader {

    /**
     * Never null: a read failure gives an empty Properties.
     */
    public static Properties getProperties(Context context) {
        Properties properties = new Properties();
        // try-with-resources closes the stream on both paths.
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.application)) {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // A fresh, empty set replaces any entries loaded before the failure.
            return new Properties();
        }
        return properties;
    }
}
