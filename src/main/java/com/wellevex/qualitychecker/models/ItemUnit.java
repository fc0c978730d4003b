package com.wellevex.qualitychecker.models;

/**
 * One measurement unit of the master list, downloaded from the portal and cached in the unit
 * table.
 */
public class ItemUnit {

    /**
     * Only the titles reach the UI, through Store.getItemUnits, in list order.
     */
    private long id;
    private String title;

    public ItemUnit() {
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
}
