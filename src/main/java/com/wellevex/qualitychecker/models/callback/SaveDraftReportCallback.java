/*
 * Inherits both SaveCallback methods unchanged and declares nothing of its own.
 */
package com.wellevex.qualitychecker.models.callback;

public interface SaveDraftReportCallback extends SaveCallback {
}
