package com.wellevex.qualitychecker.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The inspector's answer to one checklist item of a report: OK or not, remarks, photos, and the
 * defects kept as three parallel lists (titles, severities, quantities) that are turned into
 * defects just before the report is saved or sent.
 */
public class InspectionItemCheckPoint implements Serializable {

    /**
     * Reports holding this class are Java-serialized to files and read back as drafts; changing
     * this value makes those files fail to read.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    /**
     * True means OK; false (the default) means defects may be entered.
     */
    private boolean checked;
    private String remarks;
    /**
     * Built from the parallel lists before saving or sending; no caller reads it back.
     */
    private List<InspectionItemDefect> defects;
    /**
     * The lists start empty rather than null, because callers add, remove and count entries
     * without null checks. Entry i of each of the three defect lists describes the same defect.
     */
    private List<String> defectTitles = new ArrayList<>();
    /**
     * Must stay the same length as defectTitles and quantities; removing a defect means removing
     * index i from all three lists.
     */
    private List<String> defectSeverites = new ArrayList<>();
    private List<Float> quantities = new ArrayList<>();
    /**
     * Compressed JPEG images attached to this checkpoint, in the order they were taken.
     */
    private List<byte[]> files = new ArrayList<>();
    private byte[] file;
    private String imagePath;
    /**
     * Assigned here because nothing else sets it; the adapter derives its item ids from it.
     */
    private String uuid = UUID.randomUUID().toString();

    public InspectionItemCheckPoint() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Getter is get-prefixed rather than is-prefixed; the field name is what gets serialized.
     */
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDefects(List<InspectionItemDefect> defects) {
        this.defects = defects;
    }

    public List<String> getDefectTitles() {
        return defectTitles;
    }

    /**
     * A caller replacing one of the three lists must keep it the same length as the other two.
     */
    public void setDefectTitles(List<String> defectTitles) {
        this.defectTitles = defectTitles;
    }

    public List<String> getDefectSeverites() {
        return defectSeverites;
    }

    public void setDefectSeverites(List<String> defectSeverites) {
        this.defectSeverites = defectSeverites;
    }

    public List<Float> getQuantities() {
        return quantities;
    }

    public void setQuantities(List<Float> quantities) {
        this.quantities = quantities;
    }

    /**
     * Returns the live list, so removing from it removes the image from the checkpoint.
     */
    public List<byte[]> getFiles() {
        return files;
    }

    /**
     * Appends one image to files.
     */
    public void addImageList(byte[] image) {
        files.add(image);
    }

    public void setFile(byte[] file) {
        this.file = file;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Java deserialization restores the field without rerunning its initializer, so a reloaded
     * draft keeps the same uuid and item ids.
     */
    public String getUuid() {
        return uuid;
    }
}
