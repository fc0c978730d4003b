/*
 * Saves one complete report locally and checks that the unsynced table then holds a row whose
 * content deserializes back to that report. Success is awaited on a latch released by onSuccess.
 * The row is then looked for in a polling loop rather than read once.
 */
package com.wellevex.qualitychecker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportItem;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.models.callback.SaveReportCallback;
import com.wellevex.qualitychecker.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InspectionReportServiceTest {

    @Test
    public void saveInLocalDbWritesTheFileAndAnUnsyncedRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is the smallest report the local save accepts: one item with a SKU and one
        // checkpoint. A missing SKU or no checkpoints is refused, as the checks test shows.
        InspectionItemCheckPoint checkPoint = new InspectionItemCheckPoint();
        checkPoint.setTitle("Stitching");
        InspectionReportItem item = new InspectionReportItem();
        item.setSku("SKU-1");
        item.setCheckPoints(new ArrayList<>(List.of(checkPoint)));
        InspectionReport report = new InspectionReport();
        report.setItems(new ArrayList<>(List.of(item)));

        // The database is created first, as the screens do before any save.
        assertTrue(new ReportRepository(context).findAllUnsynced().isEmpty());
        // Has a count of one, released only by onSuccess. onFailure does nothing, so a failure
        // shows up as the 10-second await returning false.
        CountDownLatch saved = new CountDownLatch(1);
        InspectionReportService.getInstance().saveInLocalDb(context, report, new SaveReportCallback() {
            @Override
            public void onSuccess() {
                saved.countDown();
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
        assertTrue(saved.await(10, TimeUnit.SECONDS));

        List<InspectionReportWrapper> unsynced = new ArrayList<>();
        // Polls up to 100 times at 50 ms, about 5 seconds, with a fresh repository each round, so
        // a row written just after onSuccess is still found.
        for (int i = 0; i < 100 && unsynced.isEmpty(); i++) {
            Thread.sleep(50);
            unsynced = new ReportRepository(context).findAllUnsynced();
        }
        assertEquals(1, unsynced.size());
        // The wrapper's content is a file path. Deserializing it and comparing the SKU shows the
        // file holds the saved report.
        InspectionReport read = (InspectionReport) FileUtils.readSerializedObject(unsynced.get(0).getContent());
        assertEquals("SKU-1", read.getItems().get(0).getSku());
    }
}
