/*
 * Gson uses this data class to hold one report entry from a report list in JSON, with each field
 * bound to the JSON key in its @SerializedName. All state is plain private fields behind a getter
 * and setter pair, with no checks, defaults or derived values. Timestamps and dates stay as raw
 * strings. Numeric and flag fields use wrapper types, so a key missing from the JSON leaves them
 * null rather than 0 or false. Callers must null-check before unboxing.
 */
package com.wellevex.qualitychecker.models.reportList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Report {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("fri")
    @Expose
    private Boolean fri;

    @SerializedName("generatedBy")
    @Expose
    private String generatedBy;

    /**
     * generatedAt, reportSavedTime and the date fields are kept as unparsed strings, so any date
     * parsing or comparison has to happen in the caller.
     */
    @SerializedName("generatedAt")
    @Expose
    private String generatedAt;

    @SerializedName("reportSavedTime")
    @Expose
    private String reportSavedTime;

    @SerializedName("siteId")
    @Expose
    private Integer siteId;

    @SerializedName("floor")
    @Expose
    private String floor;

    @SerializedName("departmentId")
    @Expose
    private Integer departmentId;

    @SerializedName("functionId")
    @Expose
    private Integer functionId;

    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives: a map for an object,
     * a list for an array, a Double for any number, a String, a Boolean, or null. Callers must
     * type-check before casting.
     */
    @SerializedName("generalRemarks")
    @Expose
    private Object generalRemarks;

    @SerializedName("reportResult")
    @Expose
    private String reportResult;

    @SerializedName("qualityAuditor")
    @Expose
    private String qualityAuditor;

    @SerializedName("productionRepresentative")
    @Expose
    private String productionRepresentative;

    @SerializedName("qcRepresentative")
    @Expose
    private String qcRepresentative;

    @SerializedName("sku")
    @Expose
    private String sku;

    @SerializedName("auditDate")
    @Expose
    private String auditDate;

    /**
     * audiDate and auditDate are bound to two distinct JSON keys and are independent fields.
     * Setting one never updates the other, and each is null when its own key is absent.
     */
    @SerializedName("audiDate")
    @Expose
    private String audiDate;

    @SerializedName("appVersion")
    @Expose
    private String appVersion;

    @SerializedName("conditionallyApprovedBy")
    @Expose
    private Object conditionallyApprovedBy;

    @SerializedName("conditionallyApprovedDate")
    @Expose
    private Object conditionallyApprovedDate;

    @SerializedName("caRemarks")
    @Expose
    private Object caRemarks;

    /**
     * Untyped like the other Object fields, so a JSON array here comes back as a generic List of
     * Gson maps, not as typed item objects.
     */
    @SerializedName("items")
    @Expose
    private Object items;

    /**
     * Returns null when the JSON had no "id" key, so unboxing straight into an int throws
     * NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Boolean wrapper, so there are three outcomes: true, false, or null when "fri" was missing.
     * Using it directly in an if condition throws on null.
     */
    public Boolean getFri() {
        return fri;
    }

    public void setFri(Boolean fri) {
        this.fri = fri;
    }

    public String getGeneratedBy() {
        return generatedBy;
    }

    public void setGeneratedBy(String generatedBy) {
        this.generatedBy = generatedBy;
    }

    public String getGeneratedAt() {
        return generatedAt;
    }

    public void setGeneratedAt(String generatedAt) {
        this.generatedAt = generatedAt;
    }

    public String getReportSavedTime() {
        return reportSavedTime;
    }

    public void setReportSavedTime(String reportSavedTime) {
        this.reportSavedTime = reportSavedTime;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getFunctionId() {
        return functionId;
    }

    public void setFunctionId(Integer functionId) {
        this.functionId = functionId;
    }

    public Object getGeneralRemarks() {
        return generalRemarks;
    }

    public void setGeneralRemarks(Object generalRemarks) {
        this.generalRemarks = generalRemarks;
    }

    public String getReportResult() {
        return reportResult;
    }

    public void setReportResult(String reportResult) {
        this.reportResult = reportResult;
    }

    public String getQualityAuditor() {
        return qualityAuditor;
    }

    public void setQualityAuditor(String qualityAuditor) {
        this.qualityAuditor = qualityAuditor;
    }

    public String getProductionRepresentative() {
        return productionRepresentative;
    }

    public void setProductionRepresentative(String productionRepresentative) {
        this.productionRepresentative = productionRepresentative;
    }

    public String getQcRepresentative() {
        return qcRepresentative;
    }

    public void setQcRepresentative(String qcRepresentative) {
        this.qcRepresentative = qcRepresentative;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public String getAudiDate() {
        return audiDate;
    }

    public void setAudiDate(String audiDate) {
        this.audiDate = audiDate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Object getConditionallyApprovedBy() {
        return conditionallyApprovedBy;
    }

    public void setConditionallyApprovedBy(Object conditionallyApprovedBy) {
        this.conditionallyApprovedBy = conditionallyApprovedBy;
    }

    public Object getConditionallyApprovedDate() {
        return conditionallyApprovedDate;
    }

    public void setConditionallyApprovedDate(Object conditionallyApprovedDate) {
        this.conditionallyApprovedDate = conditionallyApprovedDate;
    }

    public Object getCaRemarks() {
        return caRemarks;
    }

    public void setCaRemarks(Object caRemarks) {
        this.caRemarks = caRemarks;
    }

    public Object getItems() {
        return items;
    }

    public void setItems(Object items) {
        this.items = items;
    }

}
