/*
 * Tests step 1 of the inspection wizard in MainActivity. It covers SKU search and barcode scan
 * filling product fields, marketplaces, sections and checkpoints, and the AQL lookup from
 * inspection level, quality levels and either a lot size or a typed sample size. It also covers
 * saving and reopening drafts, the item history dialog, and the checks done before Next.
 * openWizard prepares the environment and opens the wizard from Home before every test. Most
 * assertions read the report held by the Store singleton through item(), so they observe what the
 * fragment wrote into shared state, not only what the views show.
 */
package com.wellevex.qualitychecker.ui.fragments;

import static com.wellevex.qualitychecker.ui.WizardSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportItem;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.models.callback.SubmitReportCallback;
import com.wellevex.qualitychecker.service.InspectionReportService;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.activities.MainActivity;
import com.wellevex.qualitychecker.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FirstStepFragmentTest {

    /**
     * Set by openWizard; spinner, text and entries always read views from this first activity,
     * even after a test opens another one.
     */
    private MainActivity activity;

    @Before
    public void openWizard() throws Exception {
        prepare();
        activity = open("Home", 0);
    }

    @Test
    public void searchingAKnownSkuFillsProductMarketplacesAndSections() {
        search(activity, "BD-SHEET-Q-WHT");

        assertEquals("Queen Sheet Set 400TC White", spinner(R.id.title).getSelectedItem());
        assertEquals("BS-400-Q", spinner(R.id.model_number).getSelectedItem());
        assertEquals("4 Item per Pack, 12 Pack per Box", text(R.id.packaging));
        // This SKU offers a single marketplace, and the search selects it into the item (see the
        // marketplace check below).
        assertEquals(List.of("US"), entries(R.id.marketplace));
        assertEquals(List.of("Select Section", "Comforter&MattressPad", "Bedding", "Blanket&TableLinen", "Pillow",
                "TerryTowel", "Garments", "MattressProtector"), entries(R.id.section_spinner));
        InspectionReportItem item = item();
        assertEquals("BD-SHEET-Q-WHT", item.getSku());
        assertEquals("US", item.getMarketplace());
        // The four checkpoints are the textile set listed again in
        // checkpointsFollowTheProductsCustomerAndTextileFlag.
        assertEquals(4, item.getCheckPoints().size());
    }

    @Test
    public void searchingAnUnknownSkuShowsProductNotFound() {
        search(activity, "NO-SUCH-SKU");

        assertEquals("Product not found", ShadowToast.getTextOfLatestToast());
        // The message is also set as the SKU field's error; getError returns a CharSequence, hence
        // String.valueOf.
        assertEquals("Product not found", String.valueOf(((EditText) activity.findViewById(R.id.sku)).getError()));
    }

    @Test
    public void scanResultFillsTheSku() {
        search(activity, "BD-SHEET-Q-WHT");
        click(activity, R.id.scan_sku_btn);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The scan button starts the scanner activity for a result under
        // IntentIntegrator.REQUEST_CODE, which receiveResult answers below.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);

        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", " TW-BATH-6PC-GRY ;LOT-7").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        idle();

        assertEquals("TW-BATH-6PC-GRY", text(R.id.sku));
        assertEquals("TW-BATH-6PC-GRY", item().getSku());
        // The scan only sets the SKU text and the item's SKU; the checkpoints switch to the new
        // product only after searching.
        click(activity, R.id.search_sku_btn);
        assertEquals(List.of("Fabric weight (GSM)", "Hemming"), titles());
    }

    @Test
    public void checkedPiecesGiveTheAqlSampleSizeAndAcceptedDefects() {
        setLevels("2", "2.5", "4.0");

        // Level 2, lot 96: code F, sample 20; F accepts 1 at 2.5 and 2 at 4.0.
        ((EditText) activity.findViewById(R.id.checked_pieces_selected)).setText("96");

        // The sample size appears both in the field and on the item.
        assertEquals("20", text(R.id.et_aql_sample_size));
        assertEquals(20, item().getSampleSize());
        assertEquals(1, item().getLevelMajorDefects());
        assertEquals(2, item().getLevelMinorDefects());
    }

    @Test
    public void itemHistoryListsTheSkusEarlierItems() throws Exception {
        // Unique per run and stored as the ASIN, so this run's row can be told apart from any
        // earlier history rows for the same SKU.
        String marker = "HIST-" + System.nanoTime();
        postReport("TW-BATH-6PC-GRY", marker);
        search(activity, "TW-BATH-6PC-GRY");

        click(activity, R.id.button_show_history);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.item_history_recyclerview);

        // The history loads asynchronously. Each poll idles so that pending UI work runs, then
        // looks for the row with the marker. Returning false keeps waiting; once the row is found,
        // its SKU decides the result.
        TestPortal.await(() -> {
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (marker.contentEquals(((TextView) row.findViewById(R.id.item_history_asin)).getText())) {
                    return "TW-BATH-6PC-GRY".contentEquals(((TextView) row.findViewById(R.id.item_history_sku)).getText());
                }
            }
            return false;
        });
    }

    @Test
    public void saveDraftWritesADraftRow() throws Exception {
        ReportRepository drafts = new ReportRepository(activity);
        // Counts against the rows already present rather than assuming an empty table.
        int before = drafts.findAllDraftReports().size();
        search(activity, "BD-SHEET-Q-WHT");

        click(activity, R.id.button_draft_first);

        TestPortal.await(() -> drafts.findAllDraftReports().size() == before + 1);
        TestPortal.await(() -> "Report Saved as Draft".equals(ShadowToast.getTextOfLatestToast()));
        List<InspectionReportWrapper> rows = drafts.findAllDraftReports();
        // The newest draft is the last row, and its content is the path of a serialized
        // InspectionReport.
        InspectionReport draft = (InspectionReport) FileUtils.readSerializedObject(rows.get(rows.size() - 1).getContent());
        assertEquals("BD-SHEET-Q-WHT", draft.getItems().get(0).getSku());
    }

    /** A reopened draft, with its marketplace selected again, keeps the checkpoint answers it was saved with. */
    @Test
    public void reopenedDraftKeepsItsCheckpointAnswers() throws Exception {
        search(activity, SKU);
        // Answers are changed directly on the Store's report before saving, as the checkpoint
        // screens would.
        item().getCheckPoints().get(0).setChecked(true);
        item().getCheckPoints().get(1).getQuantities().add(7f);
        click(activity, R.id.button_draft_first);
        TestPortal.await(() -> "Report Saved as Draft".equals(ShadowToast.getTextOfLatestToast()));
        List<InspectionReportWrapper> rows = new ReportRepository(activity).findAllDraftReports();

        // The returned activity is not needed: the reopened report replaces the Store's, and
        // item() reads it from there.
        open("Draft", rows.get(rows.size() - 1).getId());
        assertTrue(item().getCheckPoints().get(0).getChecked());
        assertEquals(List.of(7f), item().getCheckPoints().get(1).getQuantities());
    }

    /** A draft id with no row behind it opens step 1 on a fresh report, not on the last one. */
    @Test
    public void aMissingDraftOpensAFreshReport() {
        search(activity, SKU);
        // No draft row has id 999.
        MainActivity reopened = open("Draft", 999);
        assertTrue(step(reopened) instanceof FirstStepFragment);
        // The null SKU proves the Store's report was replaced, not left holding the SKU searched a
        // moment ago.
        assertNull(item().getSku());
    }

    @Test
    public void nextNeedsSkuMarketplaceAndSection() {
        // Nothing has been entered yet.
        click(activity, R.id.button_right_frag_1);
        assertEquals("Please enter or scan sku details", ShadowToast.getTextOfLatestToast());

        // Typed but not searched: the marketplace is still the placeholder.
        ((EditText) activity.findViewById(R.id.sku)).setText("BD-SHEET-Q-WHT");
        click(activity, R.id.button_right_frag_1);
        assertEquals("Please enter or scan sku details", ShadowToast.getTextOfLatestToast());

        search(activity, "BD-SHEET-Q-WHT");
        click(activity, R.id.button_right_frag_1);
        assertEquals("Please select section", ShadowToast.getTextOfLatestToast());
        // A missing section blocks Next, so the wizard stays on step 1.
        assertTrue(step(activity) instanceof FirstStepFragment);

        select(activity, R.id.section_spinner, "Bedding");
        click(activity, R.id.button_right_frag_1);
        assertTrue(step(activity) instanceof SecondStepFragment);
    }

    @Test
    public void aqlLookupFromLotSizeUsesInclusiveBoundsOfTheLevel() {
        EditText checkedPieces = activity.findViewById(R.id.checked_pieces_selected);
        setLevels("2", "2.5", "4.0");
        checkedPieces.setText("90");  // level 2, 51-90: E
        assertEquals("13", text(R.id.et_aql_sample_size));
        // E accepts 1 defect at 2.5 and 1 at 4.0; the minor count then rises to 2 once the lot
        // moves into F.
        assertEquals(1, item().getLevelMajorDefects());
        assertEquals(1, item().getLevelMinorDefects());

        checkedPieces.setText("91");  // level 2, 91-150: F
        assertEquals("20", text(R.id.et_aql_sample_size));
        // Only the minor count differs between E and F at these levels, so only it is checked
        // again.
        assertEquals(2, item().getLevelMinorDefects());

        setLevels("3", "2.5", "4.0");
        checkedPieces.setText("91");  // level 3, 91-150: G
        assertEquals("32", text(R.id.et_aql_sample_size));
        // G accepts 2 defects at 2.5 and 3 at 4.0.
        assertEquals(2, item().getLevelMajorDefects());
        assertEquals(3, item().getLevelMinorDefects());
    }

    @Test
    public void typedSampleSizeGivesTheAcceptedDefectsOfItsCode() {
        EditText sampleSize = activity.findViewById(R.id.et_aql_sample_size);
        setLevels("1", "1.5", "4.0");
        sampleSize.setText("125");  // K: 5 at 1.5, 10 at 4.0
        assertEquals(125, item().getSampleSize());
        assertEquals(5, item().getLevelMajorDefects());
        assertEquals(10, item().getLevelMinorDefects());

        sampleSize.setText("126");  // no code has this size: kept, no accepted defects
        assertEquals(126, item().getSampleSize());
        assertEquals(0, item().getLevelMajorDefects());
        assertEquals(0, item().getLevelMinorDefects());
    }

    @Test
    public void checkpointsFollowTheProductsCustomerAndTextileFlag() {
        search(activity, "BD-SHEET-Q-WHT");  // Amazon, Home textile
        // Each search replaces the checkpoint list instead of adding to it.
        assertEquals(List.of("Fabric & hand feel", "Stitching", "Labels & care instructions", "Packaging & polybag"), titles());

        search(activity, "TW-BATH-6PC-GRY");  // b2b, Home textile
        assertEquals(List.of("Fabric weight (GSM)", "Hemming"), titles());

        search(activity, "PL-CONT-10PC-CLR");  // Amazon, Plastic
        assertEquals(List.of("Mould finish", "Lid fit & seal"), titles());
        // The sections follow the product as well: this is the plastics list, not the textile list
        // asserted earlier.
        assertEquals(List.of("Select Section", "Plastic", "Cookware", "Care&Metalware", "CastIron"), entries(R.id.section_spinner));
    }

    /**
     * All three spinners are set before a lot or sample size is typed, since the lookup reads them
     * when the text changes.
     */
    private void setLevels(String level, String major, String minor) {
        select(activity, R.id.sp_inspectionLevel, level);
        select(activity, R.id.sp_qLevelMajor, major);
        select(activity, R.id.sp_qLevelMinor, minor);
    }

    /** Stores a report for the SKU through the app's service, as an earlier inspection did. */
    private static void postReport(String sku, String asin) throws Exception {
        InspectionItemCheckPoint checkPoint = new InspectionItemCheckPoint();
        checkPoint.setTitle("Hemming");
        InspectionReportItem item = new InspectionReportItem();
        item.setSku(sku);
        item.setAsin(asin);
        item.setCheckPoints(new ArrayList<>(List.of(checkPoint)));
        InspectionReport report = new InspectionReport();
        report.setItems(new ArrayList<>(List.of(item)));
        // Holds whichever of the response map or the Throwable the callback delivers, for the
        // await on the test thread.
        AtomicReference<Object> answer = new AtomicReference<>();
        InspectionReportService.getInstance().saveReport(report, new SubmitReportCallback() {
            @Override
            public void onSuccess(Map<String, String> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Throwable t) {
                answer.set(t);
            }
        });
        TestPortal.await(() -> answer.get() != null);
        // The message is the value itself, so a failure shows the Throwable that caused it.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof Map);
    }

    private static InspectionReportItem item() {
        // Every test here works on a single-item report, so item 0 is the one step 1 edits.
        return Store.getInstance().getReport().getItems().get(0);
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        item().getCheckPoints().forEach(checkPoint -> titles.add(checkPoint.getTitle()));
        return titles;
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each adapter entry is turned into text, including the "Select Section" placeholder at
     * position 0.
     */
    private List<String> entries(int spinnerId) {
        Adapter adapter = spinner(spinnerId).getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            entries.add(String.valueOf(adapter.getItem(i)));
        }
        return entries;
    }
}
