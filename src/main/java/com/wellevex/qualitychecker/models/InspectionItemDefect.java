package com.wellevex.qualitychecker.models;

import java.io.Serializable;

/**
 * One defect recorded on a checkpoint, sent to the server and saved with the report.
 */
public class InspectionItemDefect implements Serializable {

    /**
     * Saved inside serialized reports; changing this value makes saved files fail to read.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    /**
     * "MINOR", "MAJOR" or "CRITICAL".
     */
    private String defectSeverity;
    /**
     * Boxed so that no quantity stays null instead of becoming 0.
     */
    private Float quantity;

    public InspectionItemDefect() {
        super();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDefectSeverity(String defectSeverity) {
        this.defectSeverity = defectSeverity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }
}
