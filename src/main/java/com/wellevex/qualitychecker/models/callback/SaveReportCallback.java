/*
 * Distinct SaveCallback type with no methods beyond onSuccess and onFailure.
 */
package com.wellevex.qualitychecker.models.callback;

public interface SaveReportCallback extends SaveCallback {
}
