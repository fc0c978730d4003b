/*
 * Empty SaveCallback subtype; success and failure handling are inherited unchanged.
 */
package com.wellevex.qualitychecker.models.callback;

public interface SaveItemCallback extends SaveCallback {
}
