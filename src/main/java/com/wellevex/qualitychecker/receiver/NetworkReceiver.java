package com.wellevex.qualitychecker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity broadcast receiver. HomeActivity only declares a field of this type and never
 * registers it, so it does nothing.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Receiving a broadcast has no effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
