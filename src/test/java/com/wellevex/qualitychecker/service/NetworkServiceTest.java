/*
 * Builds NetworkService under Robolectric and times its repeating check by counting the lines it
 * logs under the tag NetworkService.
 */
package com.wellevex.qualitychecker.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    /** The check runs at once and then every minute, until the service is destroyed. */
    @Test
    public void checksEachMinuteUntilDestroyed() {
        ServiceController<NetworkService> service = Robolectric.buildService(NetworkService.class).create();
        // 61 seconds of main-looper time covers one check at creation and one at the 60-second
        // mark, giving 2 lines.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2, ShadowLog.getLogsForTag("NetworkService").size());

        service.destroy();
        // Five more minutes would add five lines if the check were still scheduled after destroy,
        // so the count must stay at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(2, ShadowLog.getLogsForTag("NetworkService").size());
    }
}
