/*
 * Adds no methods; a separately named SaveCallback type with identical behaviour.
 */
package com.wellevex.qualitychecker.models.callback;

public interface SaveCheckpointCallback extends SaveCallback {
}
