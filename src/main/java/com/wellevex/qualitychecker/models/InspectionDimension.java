package com.wellevex.qualitychecker.models;

/**
 * One dimension type of the master list for a product category, downloaded from the portal and
 * cached in the dimension table. The measured values are InspectionItemDimension.
 */
public class InspectionDimension {

    /**
     * Store hands out only the titles of these rows, in list order, so this id is not used to
     * match measured values.
     */
    private long id;
    private String title;
    private String category;

    /**
     * Created empty, then filled by Gson or from a table row.
     */
    public InspectionDimension() {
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
}
