/*
 * Tests the drafts tab of HomeActivity: listing, reopening in MainActivity, confirmed deletion,
 * and expiry of drafts generated more than a day ago. Drafts are stored through
 * InspectionReportService.saveDraftInLocalDb, which finishes on another thread. For that reason
 * each save is followed by TestPortal.await on the row count from
 * ReportRepository.findAllDraftReports before the next step. draftList switches Home's ViewPager
 * to the drafts page and idles before handing back the RecyclerView. stamp builds the generatedAt
 * strings in the same local yyyy-MM-dd'T'HH:mm:ss form for every draft and for the DateTimeUtils
 * checks.
 */
package com.wellevex.qualitychecker.ui.activities.fragments;

import static com.wellevex.qualitychecker.ui.WizardSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportItem;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.service.InspectionReportService;
import com.wellevex.qualitychecker.models.callback.SaveDraftReportCallback;
import com.wellevex.qualitychecker.ui.activities.HomeActivity;
import com.wellevex.qualitychecker.ui.activities.MainActivity;
import com.wellevex.qualitychecker.utils.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DraftFragmentTest {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the long literal keeps the product in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** A draft saved in step 1 is listed in Home's drafts tab, reopens in the wizard, and is deleted after asking. */
    @Test
    public void draftsTabListsReopensAndDeletesDrafts() throws Exception {
        InspectionReportWrapper draft = saveNewDraft();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = draftList(home);
        assertEquals(1, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only finds rows that have been laid out, which
        // draftList's idle provides.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(SKU, ((TextView) row.findViewById(R.id.remarks)).getText().toString());

        row.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("Draft", intent.getStringExtra("fromClass"));
        // The same intent is used to start MainActivity, so the SKU field shows that the intent's
        // extras are enough to restore the draft.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(SKU, ((EditText) reopened.findViewById(R.id.sku)).getText().toString());

        // The delete icon first opens a confirmation dialog; idling lets it show before its OK
        // button is looked up.
        row.findViewById(R.id.delete_image).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOkBtn).performClick();
        idle();
        ReportRepository repository = new ReportRepository(home);
        TestPortal.await(() -> repository.findAllDraftReports().isEmpty());
        // A wrapper's content is the path of the draft's serialized file, so deleting the draft
        // must remove that file as well.
        assertFalse(new File(draft.getContent()).exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * A timestamp more than 24 hours old is outside the window (null and unparseable text are
     * not); the drafts tab deletes drafts generated that long ago and keeps newer ones. A draft
     * whose file no longer reads is left out and takes no other draft's date.
     */
    @Test
    public void draftsGeneratedMoreThanADayAgoExpire() throws Exception {
        long now = System.currentTimeMillis();
        // The boundary is tested one minute on either side of 24 hours, so the clock moving during
        // the test cannot flip the result.
        assertTrue(DateTimeUtils.isOutside24Hours(stamp(now - DAY - 60_000)));
        assertFalse(DateTimeUtils.isOutside24Hours(stamp(now - DAY + 60_000)));
        assertFalse(DateTimeUtils.isOutside24Hours(null));
        assertFalse(DateTimeUtils.isOutside24Hours("yesterday"));

        TestPortal.start();
        TestPortal.logIn("qc.inspector", "inspect123");
        ReportRepository repository = new ReportRepository(RuntimeEnvironment.getApplication());
        assertTrue(repository.findAllDraftReports().isEmpty());  // creates the database before the saves' thread opens it
        saveDraft(100, stamp(now - 60_000));
        TestPortal.await(() -> repository.findAllDraftReports().size() == 1);
        // Overwrites draft 100's serialized file with three bytes, so it can no longer be read
        // back as a report.
        Files.write(Path.of(repository.findAllDraftReports().get(0).getContent()), new byte[]{1, 2, 3});
        saveDraft(101, stamp(now - DAY - 60_000));
        TestPortal.await(() -> repository.findAllDraftReports().size() == 2);
        saveDraft(102, stamp(now - 60_000));
        TestPortal.await(() -> repository.findAllDraftReports().size() == 3);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Trace: 100 is unreadable and left out, 101 is older than a day and deleted, and 102 is
        // shown, which gives a count of 1.
        assertEquals(1, draftList(home).getAdapter().getItemCount());
        // Removing the expired row finishes asynchronously; the unreadable draft 100 is kept, not
        // deleted.
        TestPortal.await(() -> repository.findAllDraftReports().size() == 2);
        // The survivors come back in save order, so index 0 is 100 and index 1 is 102.
        assertEquals(100, repository.findAllDraftReports().get(0).getId());
        assertEquals(102, repository.findAllDraftReports().get(1).getId());
    }

    /** Right after a row is deleted, before the list is laid out again, the next row opens and deletes its own draft. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void theRowAfterADeletedOneActsOnItsOwnDraft() throws Exception {
        TestPortal.start();
        TestPortal.logIn("qc.inspector", "inspect123");
        ReportRepository repository = new ReportRepository(RuntimeEnvironment.getApplication());
        assertTrue(repository.findAllDraftReports().isEmpty());  // creates the database before the saves' thread opens it
        for (int id = 301; id <= 303; id++) {
            // A per-iteration copy, since the lambda below cannot capture the changing loop
            // variable; it takes the values 1, 2 and 3 after each save.
            int count = id - 300;
            saveDraft(id, stamp(System.currentTimeMillis()));
            TestPortal.await(() -> repository.findAllDraftReports().size() == count);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = draftList(home);
        // Captured before the first deletion, so it is the stale view that the adapter has not yet
        // rebound.
        View second = list.findViewHolderForAdapterPosition(1).itemView;

        delete(list.findViewHolderForAdapterPosition(0).itemView);
        second.performClick();
        // The extra is the draft id as a string; "302" shows the row was not shifted onto its
        // neighbour's draft.
        assertEquals("302", shadowOf(home).getNextStartedActivity().getStringExtra("draftID"));
        delete(second);
        // Two deletions out of three rows leave one, and it has to be 303.
        TestPortal.await(() -> repository.findAllDraftReports().size() == 1);
        assertEquals(303, repository.findAllDraftReports().get(0).getId());
    }

    private static void delete(View row) {
        // There is no idle between the clicks, so the deletion runs before the list is laid out
        // again, which is what the third test depends on.
        row.findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOkBtn).performClick();
    }

    /** The drafts tab of Home's ViewPager, as the user opens it. */
    private static RecyclerView draftList(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets the page switch and the list's first layout run before rows are read.
        idle();
        return home.findViewById(R.id.draft_recyclerview);
    }

    /** Saves a draft the way Home keeps an uploaded report: prefs id first, then the service. */
    private static void saveDraft(long id, String generatedAt) {
        Context context = RuntimeEnvironment.getApplication();
        // commit stores the id synchronously, before the service is called. It is also set as
        // previousReportId, and the row is expected to end up under this id (see the asserts on
        // 100 and 102).
        context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit()
                .putString("draftReportId", String.valueOf(id)).commit();
        InspectionReportItem item = new InspectionReportItem();
        item.setSku(SKU);
        item.setCheckPoints(new ArrayList<>());
        InspectionReport report = new InspectionReport();
        report.setItems(new ArrayList<>(List.of(item)));
        report.setGeneratedAt(generatedAt);
        report.setPreviousReportId(id);
        // Both callbacks are empty; callers detect completion by polling the repository instead.
        InspectionReportService.getInstance().saveDraftInLocalDb(context, report, new SaveDraftReportCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    private static String stamp(long millis) {
        // There is no zone in the pattern, so the text is in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
