package com.wellevex.qualitychecker.models.reportList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One instruction shown to the inspector, with the sections it applies to.
 */
public class Alert {

    /**
     * Section names separated by commas, each shown as a chip.
     */
    @SerializedName("section")
    @Expose
    private String section;

    @SerializedName("alert")
    @Expose
    private String alert;

    /**
     * Returns the raw comma-separated text; callers split it. Null when the key is missing.
     */
    public String getSection() {
        return section;
    }

    public String getAlert() {
        return alert;
    }

}
