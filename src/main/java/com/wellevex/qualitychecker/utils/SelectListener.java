package com.wellevex.qualitychecker.utils;

import com.wellevex.qualitychecker.models.InspectionReportWrapper;

/**
 * Callback from a draft list row to its host, once per tap.
 */
public interface SelectListener {
    /**
     * Called with the draft row the user tapped.
     */
    void onItemClicked(InspectionReportWrapper inspectionReport);
}
