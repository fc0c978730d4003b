/*
 * Declares no members; any SaveCallback implementation pattern applies as is.
 */
package com.wellevex.qualitychecker.models.callback;

public interface SaveProductCallBack extends SaveCallback {
}
