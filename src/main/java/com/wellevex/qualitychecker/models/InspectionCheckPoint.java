package com.wellevex.qualitychecker.models;

/**
 * One entry of the master checklist, downloaded from the portal and cached in the checkpoint
 * table. Only its title is copied into a report, as an InspectionItemCheckPoint.
 */
public class InspectionCheckPoint {

    /**
     * Portal id; 0 when the JSON has no id key, since the field is primitive.
     */
    private long id;
    private String title;
    private String category;
    /**
     * Boxed like InspectionCheckpointSku.customerId so the two compare with equals; a null here
     * throws where a caller unboxes it into an int.
     */
    private Integer customerId;
    /**
     * Primitive, because callers compare it with InspectionDefect's flag using ==.
     */
    private boolean isTextile;
    /**
     * Filled by Gson, written to the checkpoint table and read back by CheckpointRepository.findAll.
     */
    private String customerTitle;

    /**
     * Gson and the table mapping create it empty and fill the fields afterwards.
     */
    public InspectionCheckPoint() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
     * Named getIsTextile, not isTextile; Gson reads the field, so the JSON key stays "isTextile"
     * whatever the getter is called.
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
}
