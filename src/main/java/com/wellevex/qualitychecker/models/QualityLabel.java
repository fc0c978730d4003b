package com.wellevex.qualitychecker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sampling row mapped by Gson. Each field names its JSON key through SerializedName, so
 * renaming a Java field is safe while the annotation value stays; changing the annotation value
 * breaks parsing.
 */
public class QualityLabel {

    /**
     * Expose only matters when Gson is built to honour it; then fields without it are skipped.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("sampleCode")
    @Expose
    private String sampleCode;
    @SerializedName("sampleSize")
    @Expose
    private Integer sampleSize;
    @SerializedName("qualityLevel")
    @Expose
    private Double qualityLevel;
    /**
     * Boxed types mean a key absent from the JSON leaves the field null instead of zero.
     */
    @SerializedName("noOfAcceptedDefects")
    @Expose
    private Integer noOfAcceptedDefects;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The sampleCode
     */
    public String getSampleCode() {
        return sampleCode;
    }

    /**
     * @param sampleCode The sampleCode
     */
    public void setSampleCode(String sampleCode) {
        this.sampleCode = sampleCode;
    }

    /**
     * @return The sampleSize
     */
    public Integer getSampleSize() {
        return sampleSize;
    }

    /**
     * @param sampleSize The sampleSize
     */
    public void setSampleSize(Integer sampleSize) {
        this.sampleSize = sampleSize;
    }

    /**
     * @return The qualityLevel
     */
    public Double getQualityLevel() {
        return qualityLevel;
    }

    /**
     * @param qualityLevel The qualityLevel
     */
    public void setQualityLevel(Double qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    /**
     * @return The noOfAcceptedDefects
     */
    public Integer getNoOfAcceptedDefects() {
        return noOfAcceptedDefects;
    }

    /**
     * @param noOfAcceptedDefects The noOfAcceptedDefects
     */
    public void setNoOfAcceptedDefects(Integer noOfAcceptedDefects) {
        this.noOfAcceptedDefects = noOfAcceptedDefects;
    }

}
