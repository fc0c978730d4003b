/*
 * Empty extension of SaveCallback; implementers supply only its two methods.
 */
package com.wellevex.qualitychecker.models.callback;

public interface SaveDefectCallback extends SaveCallback {
}
