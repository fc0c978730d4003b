/*
 * Adds nothing to SubmitCallback; it only gives it a separate name.
 */
package com.wellevex.qualitychecker.models.callback;

public interface SubmitReportCallback extends SubmitCallback {
}
