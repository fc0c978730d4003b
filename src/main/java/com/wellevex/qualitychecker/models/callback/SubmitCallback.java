/*
 * Like SaveCallback, except success delivers a string-to-string response map.
 */
package com.wellevex.qualitychecker.models.callback;

import java.util.Map;

public interface SubmitCallback {
    void onSuccess(Map<String, String> response);

    void onFailure(Throwable t);
}
