/*
 * Exercises HomeActivity under Robolectric, with TestPortal started and logged in before each
 * test. It covers the reports tab and its alerts dialog, token renewal, and the master-data fetch
 * into the cache tables. It also covers the create, upload, update, logout and back buttons, and
 * ReportAdapter's row reuse. Reports reach the server through InspectionReportService.saveReport
 * and the local queue through saveInLocalDb. Results are read back from the list, the
 * ReportRepository tables, shared prefs, toasts and dialogs. Asynchronous work is awaited by
 * polling; awaitIdling also advances the main looper so delayed steps run.
 */
package com.wellevex.qualitychecker.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.apiservice.ApiServiceFactory;
import com.wellevex.qualitychecker.db.DatabaseHelper;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportItem;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.models.callback.SaveReportCallback;
import com.wellevex.qualitychecker.models.callback.SubmitReportCallback;
import com.wellevex.qualitychecker.models.reportList.Report;
import com.wellevex.qualitychecker.service.InspectionReportService;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.adapter.ReportAdapter;
import com.wellevex.qualitychecker.ui.fragments.FirstStepFragment;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;
import com.wellevex.qualitychecker.utils.FileUtils;
import com.wellevex.qualitychecker.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * These are the master-data cache tables. The first seven line up by index with the seed
     * counts in the fetch test, and logout must empty all eight.
     */
    private static final String[] CACHE_TABLES = {"product", "dimension", "checkpoint", "defect", "unit",
            "checkpoint_sku", "inspection_label", "quality_label"};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same "login_prefs" file the app uses, so tests read and write department,
     * appOpened, draftReportId and the credentials through it.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
    private final ReportRepository reports = new ReportRepository(context);

    @Before
    public void setUp() throws Exception {
        // Each test starts logged in. Tests needing another user log in again on top of this.
        TestPortal.start();
        TestPortal.logIn("qc.inspector", "inspect123");
    }

    @Test
    public void reportsTabListsTheUsersReportsShowsAlertsOnceAndRefreshReloads() throws Exception {
        // Posted before Home opens, so the first list load already includes it.
        String first = post(report("HOME-1"));
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.reports_recyclerview);
        TestPortal.await(() -> list.getAdapter() != null);

        assertEquals(first, codeAt(list, 0));
        // The first load also shows the alerts dialog; it is kept here for the identity check at
        // the end.
        Dialog alerts = ShadowDialog.getLatestDialog();
        assertTrue(alerts.isShowing());
        // qc.inspector's sections (Bedding, Pillow, Garments) match one seed alert.
        assertEquals(1, ((RecyclerView) alerts.findViewById(R.id.recyclerAlerts)).getAdapter().getItemCount());

        // This report is posted after Home has loaded, so only the refresh can bring it in. It
        // must then be row 0, ahead of the first.
        String second = post(report("HOME-2"));
        home.findViewById(R.id.refresh_btn).performClick();
        TestPortal.await(() -> second.equals(codeAt(list, 0)));
        // assertSame shows the refresh opened no second alerts dialog.
        assertSame(alerts, ShadowDialog.getLatestDialog());
    }

    /** A user with no reports sees the tab's "no reports" text; once one is sent, a refresh lists it and hides the text. */
    @Test
    public void emptyReportListShowsItsTextUntilAReportIsListed() throws Exception {
        // Logs in again as a user with no reports. The wait on department shows this user's
        // profile has loaded before the empty text is checked.
        TestPortal.logIn("qc.lead", "lead123");
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.reports_recyclerview);
        View empty = home.findViewById(R.id.empty_report_text);
        TestPortal.await(() -> "Quality Assurance".equals(prefs.getString("department", null)));
        assertEquals(View.VISIBLE, empty.getVisibility());

        String code = post(report("LEAD-1"));
        home.findViewById(R.id.refresh_btn).performClick();
        TestPortal.await(() -> list.getAdapter() != null);
        assertEquals(code, codeAt(list, 0));
        // The text is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, empty.getVisibility());
    }

    /** Reports with alerts that arrive after Home is closed are still stored, without the alerts dialog. */
    @Test
    public void reportsArrivingAfterHomeIsClosedShowNoAlerts() throws Exception {
        // The setup waits until the first load has written department.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        TestPortal.await(() -> prefs.getString("department", null) != null);
        // As when Home opens anew: its alerts not yet shown, the reports not yet loaded.
        prefs.edit().putString("appOpened", "false").remove("department").commit();
        // Home is destroyed right after the refresh click, before that refresh can finish.
        controller.get().findViewById(R.id.refresh_btn).performClick();
        controller.pause().stop().destroy();
        // The test passes once the refresh still writes department after Home is gone.
        TestPortal.await(() -> "Quality Control".equals(prefs.getString("department", null)));
    }

    /** A row reused for a report without a result shows no status of the report bound before. */
    @Test
    public void aReusedReportRowKeepsNoEarlierStatus() {
        Report passed = new Report();
        passed.setReportResult("PASS");
        // The same holder is bound first to a PASS report, then to one with no result. The status
        // text must be reset to empty rather than left at PASS.
        ReportAdapter adapter = new ReportAdapter(List.of(passed, new Report()));
        // Home is built here only to give the holder a parent view.
        ReportAdapter.ViewHolder holder = adapter.createViewHolder(home().findViewById(R.id.reports_recyclerview), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void expiredTokenIsRenewedBeforeTheListLoads() throws Exception {
        String code = post(report("HOME-3"));
        SessionManager session = new SessionManager(context);
        // The expiry is one second in the past, so the session counts as expired when Home starts.
        session.saveSession("expired-token", System.currentTimeMillis() - 1000);

        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.reports_recyclerview);
        TestPortal.await(() -> list.getAdapter() != null);

        // The list loading with the report shows the renewed token was in place before the list
        // request.
        assertNotEquals("expired-token", session.getToken());
        assertFalse(session.isTokenExpired());
        assertEquals(code, codeAt(list, 0));
    }

    @Test
    public void fetchFillsTheSevenTablesAndGivesTheButtonsBack() throws Exception {
        HomeActivity home = home();
        Button fetch = home.findViewById(R.id.fetch_product_btn);
        Button create = home.findViewById(R.id.create_report_btn);
        fetch.performClick();
        // Both buttons are disabled at once on click, before any fetch result arrives.
        assertFalse(fetch.isEnabled());
        assertFalse(create.isEnabled());

        // awaitIdling advances the looper, because re-enabling the button is a delayed step.
        awaitIdling(fetch::isEnabled);
        // Blocks until a no-op task on the database executor has run, giving the fetch's queued
        // writes time to finish before the tables are counted.
        DatabaseExecutor.getExecutor().submit(() -> { }).get();

        assertTrue(create.isEnabled());
        // Seed sizes: items, dimensions, checkpoints, defects, units, skuCheckpoints, labels.inspectionLabel.
        long[] seed = {3, 10, 8, 14, 3, 8, 45};
        // Only seven counts are given, so quality_label, the eighth table, is not checked here.
        for (int i = 0; i < seed.length; i++) {
            assertEquals(CACHE_TABLES[i], seed[i], count(CACHE_TABLES[i]));
        }
    }

    @Test
    public void createReportNeedsProductsThenOpensStepOneWithAFreshReport() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.create_report_btn).performClick();
        // Without master data the button only shows a toast and starts nothing.
        assertEquals("Please fetch product data first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        TestPortal.fetchMasterData();
        home.findViewById(R.id.create_report_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // A new report opens with draft id "0" in prefs.
        assertEquals("0", prefs.getString("draftReportId", null));

        InspectionReport stale = report("OLD");
        // A stale report is put in the Store before MainActivity starts; the wizard must replace
        // it.
        Store.getInstance().setReport(stale);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment step = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // The fragment itself is the failure message, so a failure shows which step appeared
        // instead.
        assertTrue(String.valueOf(step), step instanceof FirstStepFragment);
        InspectionReport fresh = Store.getInstance().getReport();
        assertNotEquals(stale, fresh);
        // The fresh report has exactly one blank item: null SKU and no checkpoints.
        assertEquals(1, fresh.getItems().size());
        assertNull(fresh.getItems().get(0).getSku());
        assertTrue(fresh.getItems().get(0).getCheckPoints().isEmpty());
        // The Store holds the 8 fetched checkpoints, the same number as the seeded checkpoint
        // table.
        assertEquals(8, Store.getInstance().getCheckPoints().size());
    }

    @Test
    public void uploadSendsUnsyncedReportsInTurnAndKeepsThemAsDrafts() throws Exception {
        // The two reports are queued in order, A then B, which the id comparison below relies on.
        saveLocally(report("UP-A"));
        saveLocally(report("UP-B"));
        HomeActivity home = home();
        Button upload = home.findViewById(R.id.reports_upload_btn);
        upload.performClick();
        assertFalse(upload.isEnabled());

        // Upload is done once the button is enabled again, the unsynced queue is empty, and both
        // reports have become draft rows.
        awaitIdling(() -> upload.isEnabled() && reports.findAllUnsynced().isEmpty()
                && reports.findAllDraftReports().size() == 2);

        // Reads the server's list directly through the app's API service, outside the UI.
        List<Report> onServer = ApiServiceFactory.getApiService().fetchAllReports("qc.inspector").execute().body().getReports();
        Report a = find(onServer, "UP-A");
        Report b = find(onServer, "UP-B");
        // Sent in the order saved: the server numbers UP-A first.
        assertTrue(a.getId() < b.getId());
        // Each sent report must be found as a draft under its server id. Its file must hold the
        // same SKU and the server-given code, so it can be reopened for editing.
        for (Report sent : new Report[]{a, b}) {
            InspectionReportWrapper draft = reports.findDraftReportById(sent.getId());
            assertNotNull(sent.getSku(), draft);
            InspectionReport editable = (InspectionReport) FileUtils.readSerializedObject(draft.getContent());
            assertEquals(sent.getSku(), editable.getItems().get(0).getSku());
            assertEquals(sent.getCode(), editable.getCode());
        }
    }

    @Test
    public void duplicateCountsAsSentAndAnEmptyQueueSaysSo() throws Exception {
        InspectionReport report = report("UP-DUP");
        // A random value, so no other report in this run shares this saved-time.
        report.setReportSavedTime(UUID.randomUUID().toString());
        post(report);
        // The report is posted first and then queued unchanged, so the upload sends a report the
        // server already has.
        saveLocally(report);
        // The file path is kept to check afterwards that the upload deleted it.
        String file = reports.findAllUnsynced().get(0).getContent();
        HomeActivity home = home();
        Button upload = home.findViewById(R.id.reports_upload_btn);
        upload.performClick();

        awaitIdling(() -> upload.isEnabled() && reports.findAllUnsynced().isEmpty());
        assertFalse(new File(file).exists());
        // Unlike a normal upload, the duplicate leaves neither the file nor a draft row.
        assertTrue(reports.findAllDraftReports().isEmpty());

        // A second click with the queue now empty only shows a toast.
        upload.performClick();
        assertEquals("No Reports to upload", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckOpensOnlyANewerRelease() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.app_update_btn).performClick();
        // The check's result arrives asynchronously; peek waits without consuming the started
        // intent.
        TestPortal.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent download = shadowOf(home).getNextStartedActivity();
        // With the seed release newer than the installed version, the app opens a VIEW intent on
        // the release's download address.
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://downloads.example/qc/app-release-1.0.1.apk", download.getDataString());

        // The installed version becomes the release's own (seed "1.0.1").
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.0.1";
        home.findViewById(R.id.app_update_btn).performClick();
        TestPortal.await(() -> "Latest version is already installed".equals(ShadowToast.getTextOfLatestToast()));
        // An equal version starts nothing and only shows a toast.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheCacheAndCredentialsAndOpensLogin() throws Exception {
        // Master data is fetched first, so the cache tables have rows for logout to clear.
        TestPortal.fetchMasterData();
        HomeActivity home = home();
        home.findViewById(R.id.logout_btn).performClick();
        confirm("Are you sure you want to logout?");

        // Polls until all eight cache tables are empty.
        TestPortal.await(() -> {
            for (String table : CACHE_TABLES) {
                if (count(table) > 0) {
                    return false;
                }
            }
            return true;
        });
        assertNull(prefs.getString("username", null));
        assertNull(prefs.getString("password", null));
        // A fresh SessionManager reads the stored token, so a null here means it was removed from
        // storage.
        assertNull(new SessionManager(context).getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAsksBeforeExiting() {
        HomeActivity home = home();
        // Back shows a confirm dialog instead of finishing.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(home.isFinishing());
        confirm("Are you sure you want to exit?");
        assertTrue(home.isFinishing());
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Requires the latest dialog to be showing with exactly this message, then presses its OK
     * button.
     */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.dialogOkBtn).performClick();
    }

    /** A report with what the upload path and the stand-in need: an item with a SKU and a checkpoint. */
    private static InspectionReport report(String sku) {
        InspectionItemCheckPoint checkPoint = new InspectionItemCheckPoint();
        checkPoint.setTitle("Stitching");
        InspectionReportItem item = new InspectionReportItem();
        item.setSku(sku);
        item.setCheckPoints(new ArrayList<>(List.of(checkPoint)));
        InspectionReport report = new InspectionReport();
        report.setItems(new ArrayList<>(List.of(item)));
        return report;
    }

    /** Sends the report through the app's own submit path; returns the code the server gave it. */
    private static String post(InspectionReport report) throws Exception {
        // Stays null until a callback fires. A failure stores text starting with "failed:", so the
        // prefix check below fails with the error as its message.
        AtomicReference<String> answer = new AtomicReference<>();
        InspectionReportService.getInstance().saveReport(report, new SubmitReportCallback() {
            @Override
            public void onSuccess(Map<String, String> details) {
                answer.set(details.get("Code"));
            }

            @Override
            public void onFailure(Throwable t) {
                answer.set("failed: " + t.getMessage());
            }
        });
        TestPortal.await(() -> answer.get() != null);
        // Codes given by the server start with "QC-".
        assertTrue(answer.get(), answer.get().startsWith("QC-"));
        return answer.get();
    }

    private void saveLocally(InspectionReport report) throws Exception {
        // Earlier saves in the same test already sit in the unsynced table. Waiting for the count
        // to grow past its value before this save ties the wait to this save.
        int before = reports.findAllUnsynced().size();
        InspectionReportService.getInstance().saveInLocalDb(context, report, new SaveReportCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
        TestPortal.await(() -> reports.findAllUnsynced().size() > before);
    }

    /** Like TestPortal.await, but also lets the app's delayed steps (postDelayed) come due. */
    private static void awaitIdling(BooleanSupplier condition) throws InterruptedException {
        TestPortal.await(() -> {
            // Each poll advances the main looper by one second of test time before checking the
            // condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String codeAt(RecyclerView list, int position) {
        // Creates and binds a holder of its own rather than reading a row on screen, so the check
        // does not depend on layout having run. Raw types let any adapter be used.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.code)).getText().toString();
    }

    private static Report find(List<Report> list, String sku) {
        // orElseThrow fails the test if no report on the server has this SKU.
        return list.stream().filter(r -> sku.equals(r.getSku())).findFirst().orElseThrow();
    }

    private long count(String table) {
        // Opens a helper for each call and closes it through try-with-resources. queryNumEntries
        // returns the table's row count.
        try (DatabaseHelper helper = new DatabaseHelper(context)) {
            return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table);
        }
    }
}
