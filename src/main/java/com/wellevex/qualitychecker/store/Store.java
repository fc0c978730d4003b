package com.wellevex.qualitychecker.store;

import com.wellevex.qualitychecker.models.EmployeePhoto;
import com.wellevex.qualitychecker.models.InspectionCheckPoint;
import com.wellevex.qualitychecker.models.InspectionCheckpointSku;
import com.wellevex.qualitychecker.models.InspectionDefect;
import com.wellevex.qualitychecker.models.InspectionDimension;
import com.wellevex.qualitychecker.models.InspectionItemDimension;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.ItemUnit;
import com.wellevex.qualitychecker.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide, in-memory state of the inspection wizard: the report being edited, the products
 * for the scanned SKU, the lookup lists, the measured dimensions, the "new report" flags and the
 * employee photo. Nothing here is persisted. The report starts null; the wizard host sets it.
 */
public class Store {

    /**
     * Created when the class is loaded, so getInstance never returns null and needs no lazy check.
     */
    private static final Store INSTANCE = new Store();

    private InspectionReport report;
    /**
     * Lists start empty so readers can iterate before any setter runs; the setters accept null,
     * which brings back the null checks.
     */
    private List<Product> products = new ArrayList<>();
    private List<InspectionCheckPoint> checkPoints = new ArrayList<>();
    private List<InspectionCheckpointSku> checkpointSkus = new ArrayList<>();
    private List<InspectionDefect> defects = new ArrayList<>();
    private List<InspectionItemDimension> dimensions = new ArrayList<>();
    private List<InspectionDimension> dimensionList = new ArrayList<>();
    private List<ItemUnit> itemUnits = new ArrayList<>();
    /**
     * The three flags start true (a new report): the quantity and AQL watchers then derive their
     * values instead of redisplaying stored ones.
     */
    private boolean newReportSelected = true;
    private boolean newReportPresented = true;
    private boolean newAQL = true;
    private EmployeePhoto employeePhoto;

    private Store() {
    }

    public static Store getInstance() {
        return INSTANCE;
    }

    public InspectionReport getReport() {
        return report;
    }

    public void setReport(InspectionReport report) {
        this.report = report;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<InspectionCheckPoint> getCheckPoints() {
        return checkPoints;
    }

    public void setCheckPoints(List<InspectionCheckPoint> checkPoints) {
        this.checkPoints = checkPoints;
    }

    public List<InspectionCheckpointSku> getCheckpointSkus() {
        return checkpointSkus;
    }

    public void setCheckpointSkus(List<InspectionCheckpointSku> checkpointSkus) {
        this.checkpointSkus = checkpointSkus;
    }

    public List<InspectionDefect> getDefects() {
        return defects;
    }

    public void setDefects(List<InspectionDefect> defects) {
        this.defects = defects;
    }

    /**
     * The measured dimension rows. The same list object is edited in place by the third step and
     * put into the report item.
     */
    public List<InspectionItemDimension> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<InspectionItemDimension> dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * The titles of the dimension types set through setDimensionList, in the same order.
     */
    public List<String> getDimensionList() {
        // Builds a new list on each call, so changing the result does not change the Store.
        List<String> titles = new ArrayList<>();
        for (InspectionDimension dimension : dimensionList) {
            titles.add(dimension.getTitle());
        }
        return titles;
    }

    public void setDimensionList(List<InspectionDimension> dimensionList) {
        this.dimensionList = dimensionList;
    }

    /**
     * The titles of the units set through setItemUnits, in the same order.
     */
    public List<String> getItemUnits() {
        // A new list on each call; adding to it does not add a unit.
        List<String> titles = new ArrayList<>();
        for (ItemUnit itemUnit : itemUnits) {
            titles.add(itemUnit.getTitle());
        }
        return titles;
    }

    public void setItemUnits(List<ItemUnit> itemUnits) {
        this.itemUnits = itemUnits;
    }

    public boolean isNewReportSelected() {
        return newReportSelected;
    }

    /**
     * MainActivity sets all three flags back to true whenever it starts a fresh report.
     */
    public void setNewReportSelected(boolean newReportSelected) {
        this.newReportSelected = newReportSelected;
    }

    public boolean isNewReportPresented() {
        return newReportPresented;
    }

    public void setNewReportPresented(boolean newReportPresented) {
        this.newReportPresented = newReportPresented;
    }

    public boolean isNewAQL() {
        return newAQL;
    }

    public void setNewAQL(boolean newAQL) {
        this.newAQL = newAQL;
    }

    public void setEmployeePhoto(EmployeePhoto employeePhoto) {
        this.employeePhoto = employeePhoto;
    }

    /**
     * The photo URL of the employee photo, or null before one is set.
     */
    public String getProfileImage() {
        return employeePhoto == null ? null : employeePhoto.getPhoto();
    }
}
