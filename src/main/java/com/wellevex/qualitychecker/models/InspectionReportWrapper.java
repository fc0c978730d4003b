package com.wellevex.qualitychecker.models;

/**
 * One row of the report or draft_report table: the row id, the path of the file holding the
 * serialized InspectionReport, and whether it has been uploaded.
 */
public class InspectionReportWrapper {

    private long id;
    /**
     * Absolute path of the report file, not the report itself.
     */
    private String content;
    private boolean synced;

    /**
     * Empty row, filled field by field from a table row.
     */
    public InspectionReportWrapper() {
        super();
    }

    /**
     * An id of 0 means the row has not been inserted yet.
     */
    public InspectionReportWrapper(long id, String content, boolean synced) {
        super();
        this.id = id;
        this.content = content;
        this.synced = synced;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns a file path; the report is read with FileUtils.readSerializedObject, as MainActivity
     * does.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
