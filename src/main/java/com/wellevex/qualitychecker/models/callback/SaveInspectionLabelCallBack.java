/*
 * Adds nothing to SaveCallback beyond a distinct type name.
 */
package com.wellevex.qualitychecker.models.callback;

public interface SaveInspectionLabelCallBack extends SaveCallback {
}
