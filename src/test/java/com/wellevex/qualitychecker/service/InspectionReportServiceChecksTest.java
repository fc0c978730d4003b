/*
 * Runs four incomplete reports through InspectionReportService's server save and its local save,
 * and checks that both refuse each one. Every callback appends to one shared list. The answers are
 * counted right after the loop, so all eight must arrive before the calls return. A half-second
 * wait and a recount then show that no late callback follows. Finally the unsynced table and the
 * files dir are checked to show that nothing was kept.
 */
package com.wellevex.qualitychecker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportItem;
import com.wellevex.qualitychecker.models.callback.SaveReportCallback;
import com.wellevex.qualitychecker.models.callback.SubmitReportCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InspectionReportServiceChecksTest {

    /**
     * Null report, no items, no SKU, no checkpoints: saveReport and saveInLocalDb both fail at once
     * with the required-fields message, and nothing is stored.
     */
    @Test
    public void incompleteReportsAreRefusedAndNotStored() throws Exception {
        TestPortal.start();
        Context context = RuntimeEnvironment.getApplication();
        InspectionReportService service = InspectionReportService.getInstance();
        // Synchronized, so the list stays consistent if a callback is made from another thread.
        // Both size checks below rely on every answer landing here.
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        // The four cases are a null report, a report with an empty item list, an item with a null
        // SKU but one checkpoint, and an item with a SKU but no checkpoints. Each case runs both
        // saves, so 4 × 2 = 8 answers are expected.
        for (InspectionReport report : Arrays.asList(null, report(null), report(item(null, true)),
                report(item("SKU-1", false)))) {
            service.saveReport(report, new SubmitReportCallback() {
                @Override
                public void onSuccess(Map<String, String> details) {
                    answers.add("success");
                }

                @Override
                public void onFailure(Throwable t) {
                    answers.add(t.getMessage());
                }
            });
            service.saveInLocalDb(context, report, new SaveReportCallback() {
                @Override
                public void onSuccess() {
                    answers.add("stored");
                }

                @Override
                public void onFailure(Throwable t) {
                    answers.add(t.getMessage());
                }
            });
        }
        // This runs before any waiting, so eight answers here means both saves rejected the report
        // synchronously.
        assertEquals(8, answers.size());
        for (String answer : answers) {
            assertEquals("Please Fill the required Fields..", answer);
        }
        // Gives any background work time to call back. The count of 8 holding afterwards shows
        // that none did.
        Thread.sleep(500);
        assertEquals(8, answers.size());
        assertTrue(new ReportRepository(context).findAllUnsynced().isEmpty());
        // Checks the files dir as well as the table: no file whose name starts with "Report-" may
        // exist.
        assertEquals(0, context.getFilesDir().list((dir, name) -> name.startsWith("Report-")).length);
    }

    /** A report holding the item, or no items at all for null. */
    private static InspectionReport report(InspectionReportItem item) {
        InspectionReport report = new InspectionReport();
        // A null item still gives an empty, non-null list, so this case tests "no items" and not a
        // missing list.
        report.setItems(item == null ? new ArrayList<>() : new ArrayList<>(List.of(item)));
        return report;
    }

    /**
     * Builds an item whose SKU may be null and which holds either one checkpoint or none.
     */
    private static InspectionReportItem item(String sku, boolean withCheckPoint) {
        InspectionItemCheckPoint checkPoint = new InspectionItemCheckPoint();
        // The checkpoint gets an empty defect list, so whether the item holds it is the only
        // difference between the two item cases.
        checkPoint.setDefectTitles(new ArrayList<>());
        InspectionReportItem item = new InspectionReportItem();
        item.setSku(sku);
        item.setCheckPoints(withCheckPoint ? new ArrayList<>(List.of(checkPoint)) : new ArrayList<>());
        return item;
    }
}
