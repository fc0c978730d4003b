/*
 * Exercises LoginActivity under Robolectric. submit fills the username and password fields of a
 * freshly set-up activity and clicks the login button. Each test then checks where the activity
 * went, what was written to the "login_prefs" shared preferences, and whether SessionManager
 * reports an expired token. setUp starts TestPortal before every test, because the submitting
 * tests wait on TestPortal.await for the login result. The last test skips the form entirely and
 * seeds the preferences before the activity is created.
 */
package com.wellevex.qualitychecker.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The application context, so that prefs and SessionManager look at the same storage the
     * activity uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read directly by the assertions; the keys "username" and "password" are the ones a
     * successful login is expected to fill.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        TestPortal.start();
    }

    /**
     * Returns right after the click, before any login result arrives, so callers must wait on
     * TestPortal before asserting.
     */
    private LoginActivity submit(String user, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void goodCredentialsSaveTheSessionAndOpenHome() throws Exception {
        LoginActivity login = submit("qc.inspector", "inspect123");
        // The activity finishes only once the login has succeeded, so finishing is the signal that
        // the asynchronous call is done.
        TestPortal.await(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qc.inspector", prefs.getString("username", null));
        assertEquals("inspect123", prefs.getString("password", null));
        // A fresh SessionManager reads the stored session, so a token that is not expired shows
        // the login saved one.
        assertFalse(new SessionManager(context).isTokenExpired());
    }

    @Test
    public void wrongPasswordStaysOnLoginAndSaysSo() throws Exception {
        LoginActivity login = submit("qc.inspector", "wrong");
        // Waits for any toast at all; the next line then checks which message it was.
        TestPortal.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected login must leave the preferences and the session untouched.
        assertNull(prefs.getString("username", null));
        assertTrue(new SessionManager(context).isTokenExpired());
    }

    @Test
    public void savedUserGoesStraightToHome() {
        // commit writes synchronously, so both values are in place before the activity reads them.
        prefs.edit().putString("username", "qc.inspector").putString("password", "inspect123").commit();
        // Only create() runs, so the redirect to HomeActivity has to happen in onCreate, before
        // the activity ever becomes visible.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();

        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
