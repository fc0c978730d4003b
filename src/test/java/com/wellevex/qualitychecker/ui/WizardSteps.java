package com.wellevex.qualitychecker.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.ui.activities.HomeActivity;
import com.wellevex.qualitychecker.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wizard test support: opens MainActivity as Home or DraftFragment does and drives its steps as a
 * user does. Step 1 filled takes the seed SKU (marketplace US), section Bedding, AQL levels
 * 2 / 2.5 / 4.0 and sample size 20, which accepts 1 major and 2 minor defects.
 */
public final class WizardSteps {

    /**
     * This SKU must exist in the master data that prepare fetches, or search finds nothing.
     */
    public static final String SKU = "BD-SHEET-Q-WHT";

    /** Stand-in, login and master data; run before {@link #open}. */
    public static void prepare() throws Exception {
        TestPortal.start();
        TestPortal.logIn("qc.inspector", "inspect123");
        TestPortal.fetchMasterData();
    }

    /** {@link #prepare}, then Home's create button; returns the started wizard with step 1 filled. */
    public static MainActivity openNewReport() throws Exception {
        prepare();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.create_report_btn).performClick();
        // The wizard is built from the intent Home actually started, so it gets the extras Home
        // set.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        search(activity, SKU);
        select(activity, R.id.section_spinner, "Bedding");
        select(activity, R.id.sp_inspectionLevel, "2");
        select(activity, R.id.sp_qLevelMajor, "2.5");
        select(activity, R.id.sp_qLevelMinor, "4.0");
        ((EditText) activity.findViewById(R.id.et_aql_sample_size)).setText("20");
        // Lets the spinner selections and text changes settle before the caller goes on.
        idle();
        return activity;
    }

    /** {@link #openNewReport}, then step 1's Draft button; waits for the draft row and returns it. */
    public static InspectionReportWrapper saveNewDraft() throws Exception {
        MainActivity activity = openNewReport();
        activity.findViewById(R.id.button_draft_first).performClick();
        ReportRepository repository = new ReportRepository(activity);
        // The draft is written off the main thread, so this polls until a row exists.
        TestPortal.await(() -> !repository.findAllDraftReports().isEmpty());
        List<InspectionReportWrapper> drafts = repository.findAllDraftReports();
        idle();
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

    /** Opens the wizard the way Home ("Home", 0) or DraftFragment ("Draft", id) does: prefs first, then the intent. */
    public static MainActivity open(String fromClass, long draftId) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the id is in the prefs before MainActivity's setup reads
        // it.
        context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit()
                .putString("draftReportId", String.valueOf(draftId)).commit();
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("fromClass", fromClass).putExtra("draftID", String.valueOf(draftId));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Types the SKU and presses the search button. */
    public static void search(MainActivity activity, String sku) {
        ((EditText) activity.findViewById(R.id.sku)).setText(sku);
        click(activity, R.id.search_sku_btn);
    }

    /** Step 1 with the seed SKU and section Bedding, then Next. */
    public static void toStepTwo(MainActivity activity) {
        search(activity, SKU);
        select(activity, R.id.section_spinner, "Bedding");
        click(activity, R.id.button_right_frag_1);
    }

    /** Next on step 1, then {@link #nextFromStep2}. */
    public static void nextToStep3(MainActivity activity) {
        click(activity, R.id.button_right_frag_1);
        nextFromStep2(activity);
    }

    /** Step 2 lets the user on only at the bottom of its list: scroll button, then Next. */
    public static void nextFromStep2(MainActivity activity) {
        click(activity, R.id.button_move_to_bottom);
        click(activity, R.id.button_right_frag_2);
    }

    public static Fragment step(MainActivity activity) {
        // The current step is the primary navigation fragment of the NavHostFragment's child
        // manager.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** For steps the UI does not lead to: the NavController straight to a destination. */
    public static void navigate(MainActivity activity, int destination) {
        ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getNavController().navigate(destination);
        idle();
    }

    /** A content Uri whose stream opens only once release is counted down, as a slow gallery's does. */
    public static Uri heldPhoto(Context context, byte[] jpeg, CountDownLatch release) {
        Uri photo = Uri.parse("content://photos/slow");
        // The supplier runs on whichever thread opens the stream, and that thread blocks here
        // until release.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                // A Supplier cannot throw checked exceptions, so an interrupt is rethrown as an
                // unchecked one.
                throw new IllegalStateException(e);
            }
            return new ByteArrayInputStream(jpeg);
        });
        return photo;
    }

    /** Counts release down, then runs settle; returns what a background thread threw meanwhile, or null. */
    public static Throwable crashAfterRelease(CountDownLatch release, Callable<?> settle) throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches throws on threads that have no handler of their own. Only the last crash is
        // kept. The previous handler comes back in finally, even if settle throws.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            release.countDown();
            settle.call();
            return crash.get();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** The user leaves the wizard: its steps are removed and detached at once. */
    public static void leave(MainActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // commitNow removes the host synchronously, so the steps are detached before this returns.
        manager.beginTransaction().remove(manager.findFragmentById(R.id.nav_host_fragment)).commitNow();
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void select(MainActivity activity, int spinnerId, String label) {
        select(activity.findViewById(spinnerId), label);
    }

    /** Picks the spinner entry with this label. */
    public static void select(View view, String label) {
        Spinner spinner = (Spinner) view;
        for (int i = 0; i < spinner.getCount(); i++) {
            // Uses equals on the adapter item, so an entry matches only if it is a String with
            // exactly this label.
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        // Fails here rather than leave an earlier selection in place without saying so.
        throw new AssertionError(label + " not offered");
    }

    /**
     * A 320 x 320 PNG of random colours in the cache dir: over 100 KB as a JPEG down to about
     * quality 60, and the last quality a binary search tries is over the limit too.
     */
    public static Uri noisyPhoto(Context context) throws Exception {
        // A fixed seed gives the same pixels on every run, so the size claims in the Javadoc hold
        // each time.
        Random random = new Random(1);
        int[] pixels = new int[320 * 320];
        for (int i = 0; i < pixels.length; i++) {
            // Fully opaque alpha with random 24-bit colour. The noise keeps compression poor.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File file = new File(context.getCacheDir(), "noisy.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the file keeps all the noise.
            Bitmap.createBitmap(pixels, 320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the main looper a little past now, so layout passes and posted selections happen. */
    public static void idle() {
        // This is 100 ms of looper time, not real waiting. Background threads do not advance with
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
