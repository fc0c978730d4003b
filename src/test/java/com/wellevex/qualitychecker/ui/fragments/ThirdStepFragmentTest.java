/*
 * Robolectric tests of step three. One test follows a reopened draft through the VOC list, the
 * dimension dialog, the automatic result and the save. Others cover dimension rows under
 * scrolling, a photo arriving after the user left, and the PASS or FAIL rule over defect
 * severities and accepted counts. Results are read from Store's current report, where the fragment
 * writes them, and compared with the result spinner. The saved report is read back from
 * ReportRepository and deserialized.
 */
package com.wellevex.qualitychecker.ui.fragments;

import static com.wellevex.qualitychecker.ui.WizardSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;
import com.wellevex.qualitychecker.models.InspectionItemDimension;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportItem;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.activities.MainActivity;
import com.wellevex.qualitychecker.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ThirdStepFragmentTest {

    /**
     * A draft of the seed SKU is reopened, a MAJOR defect of 2 entered in step 2 (1 accepted), and
     * step 3 reached through the buttons: VOC, dimension dialog, FAIL, then Save.
     */
    @Test
    public void stepThreeShowsVocTakesDimensionsJudgesAndSaves() throws Exception {
        InspectionReportWrapper draft = saveNewDraft();
        MainActivity activity = open("Draft", draft.getId());
        // Step one's Next button takes the reopened draft to step two's checkpoint list.
        activity.findViewById(R.id.button_right_frag_1).performClick();
        idle();
        RecyclerView checkpoints = activity.findViewById(R.id.check_point_recycler_view);
        View row = checkpoints.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.add_defect).performClick();
        idle();
        // The row is looked up again after the idle, since adding a defect rebinds it and the
        // earlier view may no longer be the bound one.
        row = checkpoints.findViewHolderForAdapterPosition(0).itemView;
        View defect = ((RecyclerView) row.findViewById(R.id.defects_recyclerview)).findViewHolderForAdapterPosition(0).itemView;
        // A MAJOR quantity of 2 against the single accepted major defect is what makes the result
        // FAIL later.
        select(defect.findViewById(R.id.defect_type_spinner), "MAJOR");
        ((EditText) defect.findViewById(R.id.defect_quantity)).setText("2");
        nextFromStep2(activity);

        RecyclerView vocs = activity.findViewById(R.id.voc_recyclerview);
        // The VOC adapter is filled asynchronously; the entry at position 1 must carry the seed
        // product's ASIN.
        TestPortal.await(() -> vocs.getAdapter() != null && vocs.getAdapter().getItemCount() == 2);
        idle();
        View voc = vocs.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("B0TEST0001", ((TextView) voc.findViewById(R.id.asin)).getText().toString());

        activity.findViewById(R.id.button_open_dimension).performClick();
        idle();
        AlertDialog dimensionDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dimensionDialog.findViewById(R.id.add_dimension_item).performClick();
        idle();
        View dimensionRow = ((RecyclerView) dimensionDialog.findViewById(R.id.dimension_recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        select(dimensionRow.findViewById(R.id.dimension_type_spinner), "WIDTH");
        ((EditText) dimensionRow.findViewById(R.id.required)).setText("80");
        ((EditText) dimensionRow.findViewById(R.id.actual)).setText("81.5");
        dimensionDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        InspectionItemDimension dimension = Store.getInstance().getReport().getItems().get(0).getDimensions().get(0);
        assertEquals("WIDTH", dimension.getType());
        // Difference of actual minus required: 81.5 − 80 = 1.5.
        assertEquals(1.5f, dimension.getDifference(), 0.001f);
        // FAIL is set without anyone touching the spinner: 2 major defects exceed the 1 accepted.
        assertEquals("FAIL", Store.getInstance().getReport().getReportResult());
        assertEquals("FAIL", ((Spinner) activity.findViewById(R.id.result_spinner)).getSelectedItem());

        // Next on step three, then the dialog's positive button, finishes the activity.
        activity.findViewById(R.id.button_right_frag_3).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestPortal.await(activity::isFinishing);
        ReportRepository repository = new ReportRepository(activity);
        // Once saved, the report leaves the drafts and is the single unsynced report.
        TestPortal.await(() -> repository.findAllDraftReports().isEmpty());
        List<InspectionReportWrapper> saved = repository.findAllUnsynced();
        assertEquals(1, saved.size());
        // The stored content deserializes to a report that keeps the FAIL result and the actual
        // width of 81.5.
        InspectionReport report = (InspectionReport) FileUtils.readSerializedObject(saved.get(0).getContent());
        assertEquals("FAIL", report.getReportResult());
        assertEquals(81.5f, report.getItems().get(0).getDimensions().get(0).getActual(), 0.001f);
    }

    /** Eight dimension rows, more than the dialog shows: scrolling down and back leaves each row its own values. */
    @Test
    public void dimensionRowsKeepTheirValuesWhenScrolled() throws Exception {
        // The eight dimensions go straight into Store's list before step three opens, with
        // required 100..107 and actual 200..207.
        MainActivity activity = openNewReport();
        List<InspectionItemDimension> dimensions = Store.getInstance().getDimensions();
        for (int i = 0; i < 8; i++) {
            InspectionItemDimension dimension = new InspectionItemDimension();
            dimension.setType("WIDTH");
            dimension.setUnit("CM");
            dimension.setRequired(100 + i);
            dimension.setActual(200 + i);
            dimensions.add(dimension);
        }
        nextToStep3(activity);
        activity.findViewById(R.id.button_open_dimension).performClick();
        idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dimension_recycler_view);
        // Scrolling far past both ends recycles the row holders, so rows are rebound to other
        // positions.
        rows.scrollBy(0, 10000);
        idle();
        rows.scrollBy(0, -10000);
        idle();

        // Each dimension keeps its own pair of values. A recycled row whose text watcher wrote
        // into the position it showed before would break this.
        for (int i = 0; i < 8; i++) {
            assertEquals(100 + i, dimensions.get(i).getRequired(), 0.001f);
            assertEquals(200 + i, dimensions.get(i).getActual(), 0.001f);
        }
    }

    /** A gallery photo still being read when the user leaves the wizard is dropped without a crash. */
    @Test
    public void aPhotoFinishingAfterTheUserLeftCrashesNothing() throws Exception {
        MainActivity activity = openNewReport();
        nextToStep3(activity);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An Android Bitmap compressed to JPEG, giving real image bytes for heldPhoto to hand out
        // after the latch opens.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CountDownLatch left = new CountDownLatch(1);
        Uri photo = heldPhoto(activity, jpeg.toByteArray(), left);
        activity.findViewById(R.id.image_picker).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        leave(activity);
        // The picker result arrives before leave(), and the photo's stream opens only once the
        // latch is released after it.
        assertNull(crashAfterRelease(left, () -> {
            Thread.sleep(500);  // time for the photo's callback
            return null;
        }));
    }

    /**
     * PASS needs minor and major totals at or under the accepted counts and no critical defect.
     * Each case reopens step 3 on the report with the given limits and one checkpoint per
     * argument holding "SEVERITY=quantity" defects.
     */
    @Test
    public void resultPassesOnlyWithinTheAcceptedCountsAndWithoutCriticals() throws Exception {
        // One activity serves every case; resultOf changes the report and navigates to step three
        // again each time.
        MainActivity activity = openBlankReport();
        // MAJOR 1 ≤ 1 and MINOR 2 ≤ 2: PASS.
        assertEquals("PASS", resultOf(activity, 1, 2, "MAJOR=1 MINOR=2"));
        assertEquals("FAIL", resultOf(activity, 1, 2, "MINOR=3"));
        assertEquals("FAIL", resultOf(activity, 1, 2, "MAJOR=2"));
        // A single CRITICAL defect fails the report even with limits of 5.
        assertEquals("FAIL", resultOf(activity, 5, 5, "CRITICAL=1"));
        // Two checkpoints with "minor" and "Minor": severities match regardless of case, and the
        // totals add across checkpoints, 2 + 1 = 3 > 2, so FAIL.
        assertEquals("FAIL", resultOf(activity, 1, 2, "minor=2", "Minor=1"));
        // One checkpoint with no defects and limits of 0: nothing to exceed, so PASS.
        assertEquals("PASS", resultOf(activity, 0, 0, ""));
    }

    /**
     * Replaces the first item's checkpoints and accepted counts, reopens step three, and returns
     * the result after checking that the spinner shows the same value.
     */
    private static String resultOf(MainActivity activity, int majorLimit, int minorLimit, String... checkpoints) {
        InspectionReportItem item = Store.getInstance().getReport().getItems().get(0);
        item.setLevelMajorDefects(majorLimit);
        item.setLevelMinorDefects(minorLimit);
        List<InspectionItemCheckPoint> list = new ArrayList<>();
        for (String defects : checkpoints) {
            InspectionItemCheckPoint checkPoint = new InspectionItemCheckPoint();
            // Each checkpoint gets its own new lists before severities and quantities are appended
            // pairwise.
            checkPoint.setDefectSeverites(new ArrayList<>());
            checkPoint.setQuantities(new ArrayList<>());
            for (String defect : defects.split(" ")) {
                // "".split(" ") yields one empty string, which is skipped so the empty case builds
                // a checkpoint without defects.
                if (!defect.isEmpty()) {
                    checkPoint.getDefectSeverites().add(defect.split("=")[0]);
                    checkPoint.getQuantities().add(Float.parseFloat(defect.split("=")[1]));
                }
            }
            list.add(checkPoint);
        }
        item.setCheckPoints(list);
        // Navigating to step three again makes the fragment recompute the result from the replaced
        // checkpoints.
        navigate(activity, R.id.thirdStepFragment);
        String result = Store.getInstance().getReport().getReportResult();
        assertEquals(result, ((Spinner) activity.findViewById(R.id.result_spinner)).getSelectedItem());
        return result;
    }
}
