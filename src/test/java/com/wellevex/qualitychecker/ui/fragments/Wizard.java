package com.wellevex.qualitychecker.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Opens the report wizard as Home's "create report" does, after login and the master-data fetch,
 * and drives step 1 the way a user does.
 */
final class Wizard {

    private Wizard() {
    }

    /** Logs in and fetches the master data; run before {@link #open()}. */
    static void prepare() throws Exception {
        TestPortal.start();
        TestPortal.logIn("qc.inspector", "inspect123");
        TestPortal.fetchMasterData();
    }

    static MainActivity open() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit().putString("draftReportId", "0").commit();
        Intent intent = new Intent(context, MainActivity.class).putExtra("fromClass", "Home").putExtra("draftID", "0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static Fragment step(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Types the SKU and presses the search button. */
    static void search(MainActivity activity, String sku) {
        ((EditText) activity.findViewById(R.id.sku)).setText(sku);
        click(activity, R.id.search_sku_btn);
    }

    /** Picks the spinner entry with this label. */
    static void select(MainActivity activity, int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** Step 1 filled with a known SKU and a section, then Next. */
    static void toStepTwo(MainActivity activity, String sku, String section) {
        search(activity, sku);
        select(activity, R.id.section_spinner, section);
        click(activity, R.id.button_right_frag_1);
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the main looper a little past now, so layout passes and posted selections happen. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
