/*
 * Runs as a started Android service that checks connectivity once a minute on the main looper,
 * from creation until it is destroyed, and logs whether a network is up. It also holds a helper
 * that turns stored report wrappers back into InspectionReport objects by reading each wrapper's
 * file and deserializing it. Returning START_STICKY asks the system to recreate the service after
 * it is killed.
 */
package com.wellevex.qualitychecker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class NetworkService extends Service {

    private static final String TAG = "NetworkService";

    // Created with the service on the main thread, so the checks run on the main looper.
    private final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        startCheckingNetwork();
    }

    /**
     * The first check runs as soon as the main looper is free. Each later one is queued by the
     * previous run.
     */
    private void startCheckingNetwork() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkNetworkAndPushData();
                // Runs again every 60 seconds on the Handler's looper until the service is
                // destroyed.
                handler.postDelayed(this, 60000); // 60,000 ms = 1 minute
            }
        });
    }

    private void checkNetworkAndPushData() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            Log.i(TAG, "Network is available. Pushing data...");
        } else {
            // Network is not available
            Log.i(TAG, "No network available.");
        }
    }

    /**
     * Each wrapper's content is a file path. The wrapper id and that path are copied onto the
     * report so it can be matched to its row and file. A file that cannot be read or deserialized,
     * even with OutOfMemoryError, is logged and skipped, so three wrappers with one corrupt file
     * give two reports.
     */
    private List<InspectionReport> getReports(List<InspectionReportWrapper> reportWrappers) {
        List<InspectionReport> reports = new ArrayList<>();
        if (!reportWrappers.isEmpty()) {
            for (InspectionReportWrapper reportWrapper : reportWrappers) {
                try {
                    byte[] serializedData = FileUtils.readFile(reportWrapper.getContent());
                    ByteArrayInputStream bais = new ByteArrayInputStream(serializedData);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    InspectionReport inspectionReport = (InspectionReport) ois.readObject();
                    inspectionReport.setWrapperId(reportWrapper.getId());
                    inspectionReport.setFilePath(reportWrapper.getContent());
                    reports.add(inspectionReport);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        return reports;
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending runnable, which stops the repeating check.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and only works when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
