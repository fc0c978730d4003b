/*
 * Holds one product's identity, packing counts, item and carton sizes and raw source JSON as plain
 * fields with no logic. Every accessor reads or assigns its field directly, with no validation,
 * conversion or copying, so whatever value is passed in is stored as given, null included.
 */
package com.wellevex.qualitychecker.models;

/**
 * Product master data cached in the product table, keyed by asin, marketplace and sku. Field
 * names are the column names and the JSON keys.
 */
public class Product {

    /**
     * None of the key fields is checked here, so an instance with a null asin, marketplace or sku
     * can be built and handed on.
     */
    private String asin;
    private String parentAsin;
    private String marketplace;
    private String sku;
    private String title;
    private String hsCode;
    private String modelNumber;
    /**
     * Packs per carton; itemPerPack is pieces per pack. Both are integral because callers cast
     * them to int and divide by them.
     */
    private long itemPerBox;
    private String smColor;
    private String smSize;
    private String smItemName;
    /**
     * A key absent from the JSON leaves this at 0, which looks the same as an explicit 0.
     */
    private long itemPerPack;
    /**
     * Primitive like the pack counts, so a missing value reads as 0 rather than null.
     */
    private long inventory;
    private String category;
    private String fnsku;
    /**
     * Item and carton sizes are boxed so that null can mean "no value".
     */
    private Double height;
    private Double width;
    private Double length;
    private Double boxHeight;
    private Double boxWidth;
    private Double boxLength;
    /**
     * Raw JSON the product was mapped from; kept locally only.
     */
    private String apiResponse;

    /**
     * Gson builds instances through this no-arg constructor, so every primitive starts at 0 and
     * every reference at null until a key sets it.
     */
    public Product() {
        super();
    }

    public String getAsin() {
        return asin;
    }

    public void setAsin(String asin) {
        this.asin = asin;
    }

    public String getParentAsin() {
        return parentAsin;
    }

    public void setParentAsin(String parentAsin) {
        this.parentAsin = parentAsin;
    }

    public String getMarketplace() {
        return marketplace;
    }

    public void setMarketplace(String marketplace) {
        this.marketplace = marketplace;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHsCode() {
        return hsCode;
    }

    public void setHsCode(String hsCode) {
        this.hsCode = hsCode;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    /**
     * Narrowing this long to int keeps only its low 32 bits, so counts stay correct only up to
     * Integer.MAX_VALUE.
     */
    public long getItemPerBox() {
        return itemPerBox;
    }

    public void setItemPerBox(long itemPerBox) {
        this.itemPerBox = itemPerBox;
    }

    public String getSmColor() {
        return smColor;
    }

    public void setSmColor(String smColor) {
        this.smColor = smColor;
    }

    public String getSmSize() {
        return smSize;
    }

    public void setSmSize(String smSize) {
        this.smSize = smSize;
    }

    public String getSmItemName() {
        return smItemName;
    }

    public void setSmItemName(String smItemName) {
        this.smItemName = smItemName;
    }

    public long getItemPerPack() {
        return itemPerPack;
    }

    public void setItemPerPack(long itemPerPack) {
        this.itemPerPack = itemPerPack;
    }

    public long getInventory() {
        return inventory;
    }

    public void setInventory(long inventory) {
        this.inventory = inventory;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFnsku() {
        return fnsku;
    }

    public void setFnsku(String fnsku) {
        this.fnsku = fnsku;
    }

    /**
     * Returns the boxed value as stored; assigning it to a double unboxes it and throws
     * NullPointerException when no height was set.
     */
    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    /**
     * Carton sizes follow the same rule as the item sizes: they are null when absent, so unbox
     * them only after a null check.
     */
    public Double getBoxHeight() {
        return boxHeight;
    }

    public void setBoxHeight(Double boxHeight) {
        this.boxHeight = boxHeight;
    }

    public Double getBoxWidth() {
        return boxWidth;
    }

    public void setBoxWidth(Double boxWidth) {
        this.boxWidth = boxWidth;
    }

    public Double getBoxLength() {
        return boxLength;
    }

    public void setBoxLength(Double boxLength) {
        this.boxLength = boxLength;
    }

    /**
     * Returns the stored string as is; nothing here parses it or keeps it in step with the other
     * fields.
     */
    public String getApiResponse() {
        return apiResponse;
    }

    /**
     * Setting this does not update the mapped fields, and setting those does not change it.
     */
    public void setApiResponse(String apiResponse) {
        this.apiResponse = apiResponse;
    }
}
