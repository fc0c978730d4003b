package com.wellevex.qualitychecker.models;

/**
 * One defect name of the master list for a category, customer and textile flag, downloaded from
 * the portal and cached in the defect table.
 */
public class InspectionDefect {

    private String defect;
    private String category;
    /**
     * Boxed, because callers call equals on it against the checkpoint's Integer customer id.
     */
    private Integer customerId;
    /**
     * Primitive, because callers compare it with InspectionCheckPoint's flag using ==.
     */
    private boolean isTextile;
    private String customerTitle;
    /**
     * Stored in the columns isActive, isGrader and isVoc, but named active, grader and voc in
     * the JSON.
     */
    private boolean active;
    private boolean grader;
    private boolean voc;

    /**
     * Created empty, then filled by Gson or from a table row.
     */
    public InspectionDefect() {
        super();
    }

    public String getDefect() {
        return defect;
    }

    public void setDefect(String defect) {
        this.defect = defect;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    /**
     * Gson maps the field, not this getter, so renaming the getter leaves the JSON key unchanged.
     */
    public boolean getIsTextile() {
        return isTextile;
    }

    public void setIsTextile(boolean isTextile) {
        this.isTextile = isTextile;
    }

    public String getCustomerTitle() {
        return customerTitle;
    }

    public void setCustomerTitle(String customerTitle) {
        this.customerTitle = customerTitle;
    }

    /**
     * These getters are get-prefixed; Gson still maps the fields as active, grader and voc, and a
     * missing key reads as false.
     */
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getGrader() {
        return grader;
    }

    public void setGrader(boolean grader) {
        this.grader = grader;
    }

    public boolean getVoc() {
        return voc;
    }

    public void setVoc(boolean voc) {
        this.voc = voc;
    }
}
