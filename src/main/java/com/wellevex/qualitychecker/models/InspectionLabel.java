package com.wellevex.qualitychecker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the sampling table that maps a lot size range and an inspection level to a sample
 * code; the sample size for that code is in QualityLabel.
 */
public class InspectionLabel {

    /**
     * Boxed like QualityLabel, so a key absent from the JSON leaves the field null; callers
     * comparing these with ints unbox them.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * With maxLotSize, the lot size range this row covers. Expose has an effect only when Gson
     * excludes fields without it; otherwise SerializedName alone maps the key.
     */
    @SerializedName("minLotSize")
    @Expose
    private Integer minLotSize;
    @SerializedName("maxLotSize")
    @Expose
    private Integer maxLotSize;
    /**
     * A number, not a name; unboxing it when the key was missing throws NullPointerException.
     */
    @SerializedName("inspectionLevel")
    @Expose
    private Integer inspectionLevel;
    /**
     * The code to look up in QualityLabel; null when the key is missing.
     */
    @SerializedName("sampleCode")
    @Expose
    private String sampleCode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMinLotSize() {
        return minLotSize;
    }

    public void setMinLotSize(Integer minLotSize) {
        this.minLotSize = minLotSize;
    }

    public Integer getMaxLotSize() {
        return maxLotSize;
    }

    public void setMaxLotSize(Integer maxLotSize) {
        this.maxLotSize = maxLotSize;
    }

    public Integer getInspectionLevel() {
        return inspectionLevel;
    }

    public void setInspectionLevel(Integer inspectionLevel) {
        this.inspectionLevel = inspectionLevel;
    }

    public String getSampleCode() {
        return sampleCode;
    }

    public void setSampleCode(String sampleCode) {
        this.sampleCode = sampleCode;
    }
}
