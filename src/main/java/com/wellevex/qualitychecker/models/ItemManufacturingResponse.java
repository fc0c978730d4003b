package com.wellevex.qualitychecker.models;

/**
 * Plain holder for one item's manufacturing record. Every numeric field is a boxed type, so any of
 * them may be null when the source leaves it out; unboxing one without a check throws.
 */
public class ItemManufacturingResponse {

    private String addedBy;
    private Double cartonHeightInches;
    private Double cartonLengthInches;
    private Double cartonWeightKg;
    private Double cartonWidthInches;
    private Integer colorId;
    private String colorName;
    private String customerChannel;
    private String customerSku;
    private String dateAdded;
    private String itemHsCode;
    private Integer itemId;
    private String itemTitle;
    /**
     * Held as Object with no narrower type, so callers must check the runtime type before using it
     * as a date or name.
     */
    private Object lastUpdatedAt;
    private Object lastUpdatedBy;
    private String modelNumber;
    private Integer orderCategoryId;
    private String orderCategoryName;
    private Integer piecePerUnit;
    private Double polyBagHeightInches;
    private Double polyBagLengthInches;
    private Double polyBagWidthInches;
    private Integer productionCategoryId;
    private String productionCategoryTitle;
    private Integer productionTypeId;
    private String productionTypeTitle;
    private Integer sizeId;
    private String sizeName;
    private String sku;
    private Integer unitId;
    private String unitName;
    private Integer unitPerCarton;
    /**
     * Sizes are in inches and weights in kilograms, as the field names state; no conversion
     * happens in this class.
     */
    private Double unitWeightKg;

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getProductionCategoryTitle() {
        return productionCategoryTitle;
    }

    public void setProductionCategoryTitle(String productionCategoryTitle) {
        this.productionCategoryTitle = productionCategoryTitle;
    }

    /**
     * This pair and getItemHsCode/setItemHsCode read and write the same itemHsCode field, so a
     * value set through one is seen through the other.
     */
    public String getItemHSCode() {
        return itemHsCode;
    }

    public void setItemHSCode(String itemHsCode) {
        this.itemHsCode = itemHsCode;
    }

    /**
     * @return The addedBy
     */
    public String getAddedBy() {
        return addedBy;
    }

    /**
     * @param addedBy The addedBy
     */
    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    /**
     * @return The cartonHeightInches
     */
    public Double getCartonHeightInches() {
        return cartonHeightInches;
    }

    /**
     * @param cartonHeightInches The cartonHeightInches
     */
    public void setCartonHeightInches(Double cartonHeightInches) {
        this.cartonHeightInches = cartonHeightInches;
    }

    /**
     * @return The cartonLengthInches
     */
    public Double getCartonLengthInches() {
        return cartonLengthInches;
    }

    /**
     * @param cartonLengthInches The cartonLengthInches
     */
    public void setCartonLengthInches(Double cartonLengthInches) {
        this.cartonLengthInches = cartonLengthInches;
    }

    /**
     * @return The cartonWeightKg
     */
    public Double getCartonWeightKg() {
        return cartonWeightKg;
    }

    /**
     * @param cartonWeightKg The cartonWeightKg
     */
    public void setCartonWeightKg(Double cartonWeightKg) {
        this.cartonWeightKg = cartonWeightKg;
    }

    /**
     * @return The cartonWidthInches
     */
    public Double getCartonWidthInches() {
        return cartonWidthInches;
    }

    /**
     * @param cartonWidthInches The cartonWidthInches
     */
    public void setCartonWidthInches(Double cartonWidthInches) {
        this.cartonWidthInches = cartonWidthInches;
    }

    /**
     * @return The colorId
     */
    public Integer getColorId() {
        return colorId;
    }

    /**
     * @param colorId The colorId
     */
    public void setColorId(Integer colorId) {
        this.colorId = colorId;
    }

    /**
     * @return The colorName
     */
    public String getColorName() {
        return colorName;
    }

    /**
     * @param colorName The colorName
     */
    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    /**
     * @return The customerChannel
     */
    public String getCustomerChannel() {
        return customerChannel;
    }

    /**
     * @param customerChannel The customerChannel
     */
    public void setCustomerChannel(String customerChannel) {
        this.customerChannel = customerChannel;
    }

    /**
     * @return The customerSku
     */
    public String getCustomerSku() {
        return customerSku;
    }

    /**
     * @param customerSku The customerSku
     */
    public void setCustomerSku(String customerSku) {
        this.customerSku = customerSku;
    }

    /**
     * @return The dateAdded
     */
    public String getDateAdded() {
        return dateAdded;
    }

    /**
     * @param dateAdded The dateAdded
     */
    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    /**
     * @return The itemId
     */
    public Integer getItemId() {
        return itemId;
    }

    /**
     * @param itemId The itemId
     */
    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    /**
     * @return The lastUpdatedAt
     */
    public Object getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    /**
     * @param lastUpdatedAt The lastUpdatedAt
     */
    public void setLastUpdatedAt(Object lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    /**
     * @return The lastUpdatedBy
     */
    public Object getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    /**
     * @param lastUpdatedBy The lastUpdatedBy
     */
    public void setLastUpdatedBy(Object lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    /**
     * @return The modelNumber
     */
    public String getModelNumber() {
        return modelNumber;
    }

    /**
     * @param modelNumber The modelNumber
     */
    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    /**
     * @return The orderCategoryId
     */
    public Integer getOrderCategoryId() {
        return orderCategoryId;
    }

    /**
     * @param orderCategoryId The orderCategoryId
     */
    public void setOrderCategoryId(Integer orderCategoryId) {
        this.orderCategoryId = orderCategoryId;
    }

    /**
     * @return The orderCategoryName
     */
    public String getOrderCategoryName() {
        return orderCategoryName;
    }

    /**
     * @param orderCategoryName The orderCategoryName
     */
    public void setOrderCategoryName(String orderCategoryName) {
        this.orderCategoryName = orderCategoryName;
    }

    /**
     * @return The piecePerUnit
     */
    public Integer getPiecePerUnit() {
        return piecePerUnit;
    }

    /**
     * @param piecePerUnit The piecePerUnit
     */
    public void setPiecePerUnit(Integer piecePerUnit) {
        this.piecePerUnit = piecePerUnit;
    }

    /**
     * @return The polyBagHeightInches
     */
    public Double getPolyBagHeightInches() {
        return polyBagHeightInches;
    }

    /**
     * @param polyBagHeightInches The polyBagHeightInches
     */
    public void setPolyBagHeightInches(Double polyBagHeightInches) {
        this.polyBagHeightInches = polyBagHeightInches;
    }

    /**
     * @return The polyBagLengthInches
     */
    public Double getPolyBagLengthInches() {
        return polyBagLengthInches;
    }

    /**
     * @param polyBagLengthInches The polyBagLengthInches
     */
    public void setPolyBagLengthInches(Double polyBagLengthInches) {
        this.polyBagLengthInches = polyBagLengthInches;
    }

    /**
     * @return The polyBagWidthInches
     */
    public Double getPolyBagWidthInches() {
        return polyBagWidthInches;
    }

    /**
     * @param polyBagWidthInches The polyBagWidthInches
     */
    public void setPolyBagWidthInches(Double polyBagWidthInches) {
        this.polyBagWidthInches = polyBagWidthInches;
    }

    /**
     * @return The productionTypeId
     */
    public Integer getProductionTypeId() {
        return productionTypeId;
    }

    /**
     * @param productionTypeId The productionTypeId
     */
    public void setProductionTypeId(Integer productionTypeId) {
        this.productionTypeId = productionTypeId;
    }

    /**
     * @return The productionTypeTitle
     */
    public String getProductionTypeTitle() {
        return productionTypeTitle;
    }

    /**
     * @param productionTypeTitle The productionTypeTitle
     */
    public void setProductionTypeTitle(String productionTypeTitle) {
        this.productionTypeTitle = productionTypeTitle;
    }

    /**
     * @return The sizeId
     */
    public Integer getSizeId() {
        return sizeId;
    }

    /**
     * @param sizeId The sizeId
     */
    public void setSizeId(Integer sizeId) {
        this.sizeId = sizeId;
    }

    /**
     * @return The sizeName
     */
    public String getSizeName() {
        return sizeName;
    }

    /**
     * @param sizeName The sizeName
     */
    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    /**
     * @return The sku
     */
    public String getSku() {
        return sku;
    }

    /**
     * @param sku The sku
     */
    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * @return The unitId
     */
    public Integer getUnitId() {
        return unitId;
    }

    /**
     * @param unitId The unitId
     */
    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    /**
     * @return The unitName
     */
    public String getUnitName() {
        return unitName;
    }

    /**
     * @param unitName The unitName
     */
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * @return The unitPerCarton
     */
    public Integer getUnitPerCarton() {
        return unitPerCarton;
    }

    /**
     * @param unitPerCarton The unitPerCarton
     */
    public void setUnitPerCarton(Integer unitPerCarton) {
        this.unitPerCarton = unitPerCarton;
    }

    /**
     * @return The unitWeightKg
     */
    public Double getUnitWeightKg() {
        return unitWeightKg;
    }

    /**
     * @param unitWeightKg The unitWeightKg
     */
    public void setUnitWeightKg(Double unitWeightKg) {
        this.unitWeightKg = unitWeightKg;
    }

    /**
     * Duplicate accessor of itemHsCode alongside getItemHSCode; keep both in step if the field is
     * renamed.
     */
    public String getItemHsCode() {
        return itemHsCode;
    }

    public void setItemHsCode(String itemHsCode) {
        this.itemHsCode = itemHsCode;
    }

    /**
     * The productionCategoryId accessors sit apart from the rest but follow the same plain get/set
     * rule.
     */
    public Integer getProductionCategoryId() {
        return productionCategoryId;
    }

    public void setProductionCategoryId(Integer productionCategoryId) {
        this.productionCategoryId = productionCategoryId;
    }

}
