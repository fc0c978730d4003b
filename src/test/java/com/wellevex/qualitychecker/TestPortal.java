package com.wellevex.qualitychecker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;

import com.wellevex.qualitychecker.apiservice.ApiServiceFactory;
import com.wellevex.qualitychecker.apiservice.GiteaClient;
import com.wellevex.qualitychecker.apiservice.RetrofitClient;
import com.wellevex.qualitychecker.service.InspectionReportService;

import com.wellevex.qualitychecker.models.AccessTokenRequest;
import com.wellevex.qualitychecker.models.TokenResponse;
import com.wellevex.qualitychecker.ui.activities.HomeActivity;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;
import com.wellevex.qualitychecker.utils.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.portal.PortalStub;

/**
 * Test support: starts the portal stand-in from stubs/ once, points the app's two base-URL
 * settings at it, and drops the clients that an earlier test's application built (the app keeps
 * them in static fields for the life of its process).
 */
public final class TestPortal {

    /**
     * Shared by all tests in the JVM and started only once.
     */
    private static PortalStub stub;

    private TestPortal() {
    }

    public static synchronized PortalStub start() throws Exception {
        if (stub == null) {
            // Port 0 lets the system choose a free port.
            stub = PortalStub.start(0);
        }
        // These are set again on every call, and the static clients are dropped each time, so the
        // next getter rebuilds them against these URLs.
        System.setProperty("qc.portal.url", stub.portalUrl());
        System.setProperty("qc.release.url", stub.releaseUrl());
        clear(RetrofitClient.class, "retrofit");
        clear(GiteaClient.class, "retrofit");
        clear(ApiServiceFactory.class, "apiService");
        clear(InspectionReportService.class, "instance");
        return stub;
    }

    /**
     * Saves the user as LoginActivity does: credentials in login_prefs and a session token.
     */
    public static void logIn(String username, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit()
                .putString("username", username).putString("password", password).commit();
        TokenResponse token = ApiServiceFactory.getApiService()
                .fetchAccessToken(new AccessTokenRequest(username, password)).execute().body();
        new SessionManager(context).saveSession(token.getToken(), token.getExpiresAt());
    }

    /**
     * Fetches the master data through Home's button and waits until the buttons come back and the
     * cache writes are done.
     */
    public static void fetchMasterData() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Button fetch = home.get().findViewById(R.id.fetch_product_btn);
        fetch.performClick();
        // Each pass advances the main looper by a second so delayed posts run. The button is
        // enabled again only when the fetch ends.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return fetch.isEnabled();
        });
        // On the single-thread executor this empty task completes only after every earlier queued
        // cache write.
        DatabaseExecutor.getExecutor().submit(() -> { }).get();
        // Taken through pause, stop and destroy, so the activity is torn down before the next
        // step.
        home.pause().stop().destroy();
    }

    /**
     * Runs the main looper until the condition holds, so that network answers posted to it arrive.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The sleep lets background threads progress before the queued main-thread messages
            // run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared in that class itself. A renamed field throws
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
