/*
 * Listener with a no-argument success signal and a Throwable-carrying failure.
 */
package com.wellevex.qualitychecker.models.callback;

public interface SaveCallback {
    void onSuccess();

    void onFailure(Throwable t);
}
