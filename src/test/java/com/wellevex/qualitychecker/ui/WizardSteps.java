package com.wellevex.qualitychecker.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.ui.activities.HomeActivity;
import com.wellevex.qualitychecker.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Wizard test support: opens MainActivity as Home's "create report" does; step 1 takes the seed
 * SKU (marketplace US), section Bedding, AQL levels 2 / 2.5 / 4.0 and sample size 20, which
 * accepts 1 major and 2 minor defects.
 */
public final class WizardSteps {

    public static final String SKU = "BD-SHEET-Q-WHT";

    /** Stand-in, login and master data, then Home's create button; returns the started wizard. */
    public static MainActivity openNewReport() throws Exception {
        TestPortal.start();
        TestPortal.logIn("qc.inspector", "inspect123");
        TestPortal.fetchMasterData();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.create_report_btn).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Step 1: searches the SKU, picks section and AQL levels, types the sample size. */
    public static void fillStep1(MainActivity activity) {
        ((EditText) activity.findViewById(R.id.sku)).setText(SKU);
        activity.findViewById(R.id.search_sku_btn).performClick();
        idle();
        select(activity.findViewById(R.id.section_spinner), "Bedding");
        select(activity.findViewById(R.id.sp_inspectionLevel), "2");
        select(activity.findViewById(R.id.sp_qLevelMajor), "2.5");
        select(activity.findViewById(R.id.sp_qLevelMinor), "4.0");
        ((EditText) activity.findViewById(R.id.et_aql_sample_size)).setText("20");
        idle();
    }

    /** Step 1's Draft button; waits for the draft row and returns it. */
    public static InspectionReportWrapper saveDraftInStep1(MainActivity activity) throws Exception {
        activity.findViewById(R.id.button_draft_first).performClick();
        ReportRepository repository = new ReportRepository(activity);
        TestPortal.await(() -> !repository.findAllDraftReports().isEmpty());
        List<InspectionReportWrapper> drafts = repository.findAllDraftReports();
        return drafts.get(drafts.size() - 1);
    }

    /**
     * A new report without master data: the prefs and intent Home's create button writes, for
     * tests that set the report up themselves.
     */
    public static MainActivity openBlankReport() throws Exception {
        TestPortal.start();
        TestPortal.logIn("qc.inspector", "inspect123");
        return open("Home", 0);
    }

    /** Opens a stored draft the way DraftFragment does (prefs first, then the intent). */
    public static MainActivity openDraft(long draftId) {
        return open("Draft", draftId);
    }

    private static MainActivity open(String fromClass, long draftId) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit()
                .putString("draftReportId", String.valueOf(draftId)).commit();
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("fromClass", fromClass).putExtra("draftID", String.valueOf(draftId));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Next on step 1, then {@link #nextFromStep2}. */
    public static void nextToStep3(MainActivity activity) {
        activity.findViewById(R.id.button_right_frag_1).performClick();
        idle();
        nextFromStep2(activity);
    }

    /** Step 2 lets the user on only at the bottom of its list: scroll button, then Next. */
    public static void nextFromStep2(MainActivity activity) {
        activity.findViewById(R.id.button_move_to_bottom).performClick();
        idle();
        activity.findViewById(R.id.button_right_frag_2).performClick();
        idle();
    }

    public static Fragment step(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** For steps the UI does not lead to: the NavController straight to a destination. */
    public static void navigate(MainActivity activity, int destination) {
        ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getNavController().navigate(destination);
        idle();
    }

    public static void select(View view, String value) {
        Spinner spinner = (Spinner) view;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(value + " not offered");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
