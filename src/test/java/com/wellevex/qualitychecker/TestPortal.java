package com.wellevex.qualitychecker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellevex.qualitychecker.apiservice.ApiServiceFactory;
import com.wellevex.qualitychecker.apiservice.GiteaClient;
import com.wellevex.qualitychecker.apiservice.RetrofitClient;
import com.wellevex.qualitychecker.service.InspectionReportService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.portal.PortalStub;

/**
 * Test support: starts the portal stand-in from stubs/ once, points the app's two base-URL
 * settings at it, and drops the clients that an earlier test's application built (the app keeps
 * them in static fields for the life of its process).
 */
public final class TestPortal {

    private static PortalStub stub;

    private TestPortal() {
    }

    public static synchronized PortalStub start() throws Exception {
        if (stub == null) {
            stub = PortalStub.start(0);
        }
        System.setProperty("qc.portal.url", stub.portalUrl());
        System.setProperty("qc.release.url", stub.releaseUrl());
        clear(RetrofitClient.class, "retrofit");
        clear(GiteaClient.class, "retrofit");
        clear(ApiServiceFactory.class, "apiService");
        clear(InspectionReportService.class, "instance");
        return stub;
    }

    /**
     * Runs the main looper until the condition holds, so that network answers posted to it arrive.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
