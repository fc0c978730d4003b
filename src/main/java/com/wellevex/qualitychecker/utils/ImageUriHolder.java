package com.wellevex.qualitychecker.utils;

import android.net.Uri;

/**
 * Keeps the camera output Uri between launching the camera and handling its result, because the
 * result Intent carries no data when EXTRA_OUTPUT is set. Held in memory only.
 */
public class ImageUriHolder {

    private static final ImageUriHolder INSTANCE = new ImageUriHolder();

    /**
     * Null until set. It lives only in this object, so a process restart while the camera is open
     * loses it.
     */
    private Uri imageUri;

    private ImageUriHolder() {
    }

    public static ImageUriHolder getInstance() {
        return INSTANCE;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
