package com.wellevex.qualitychecker.models.reportList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the report list request: the user's reports plus the alerts, sections and
 * department of the session. Any key absent from the JSON leaves its field null.
 */
public class FetchReportsModel {

    @SerializedName("reports")
    @Expose
    private List<Report> reports;

    @SerializedName("alerts")
    @Expose
    private List<Alert> alerts;

    @SerializedName("sections")
    @Expose
    private List<String> sections;

    @SerializedName("department")
    @Expose
    private String department;

    /**
     * May be null as well as empty, so check both before iterating.
     */
    public List<Report> getReports() {
        return reports;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    /**
     * Single section names, while Alert.section holds several names joined by commas.
     */
    public List<String> getSections() {
        return sections;
    }

    public String getDepartment() {
        return department;
    }

}
