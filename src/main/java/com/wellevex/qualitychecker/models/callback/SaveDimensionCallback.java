/*
 * Marker subtype of SaveCallback with no extra methods or state.
 */
package com.wellevex.qualitychecker.models.callback;

public interface SaveDimensionCallback extends SaveCallback {
}
