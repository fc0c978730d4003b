/*
 * Callback contract for handing a received barcode string to a listener.
 */
package com.wellevex.qualitychecker.utils;

public interface OnDataReceivedListener {
    void onDataReceived(String barcode);
}
