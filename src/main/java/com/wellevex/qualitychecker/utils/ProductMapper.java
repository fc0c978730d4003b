package com.wellevex.qualitychecker.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.wellevex.qualitychecker.models.ItemManufacturingResponse;
import com.wellevex.qualitychecker.models.Product;

/**
 * Turns the server's manufacturing record into the cached Product, and reads back from a
 * Product's stored record the classification values that have no product column.
 */
public class ProductMapper {

    /**
     * asin, marketplace and sku form the product table's key, so they are never null. The record
     * has no ASIN field: the customer's SKU (an Amazon item's ASIN) stands in for it, and a
     * missing sku falls back to it as well.
     * Missing counts and sizes become 0, as they would after a database round trip. Note the
     * names: itemPerBox holds the units (packs) per carton and itemPerPack the pieces per unit.
     */
    public static Product mapToProduct(ItemManufacturingResponse item) {
        Product product = new Product();
        product.setAsin(FileUtils.getString(item.getCustomerSku()));
        product.setMarketplace(FileUtils.getString(item.getCustomerChannel()));
        // An empty sku falls back too, so sku can equal asin.
        String sku = FileUtils.isNullOrEmpty(item.getSku()) ? item.getCustomerSku() : item.getSku();
        product.setSku(FileUtils.getString(sku));
        product.setTitle(item.getItemTitle());
        product.setHsCode(item.getItemHsCode());
        product.setModelNumber(item.getModelNumber());
        product.setSmColor(item.getColorName());
        product.setSmSize(item.getSizeName());
        product.setItemPerBox(FileUtils.getLong(item.getUnitPerCarton(), 0));
        product.setItemPerPack(FileUtils.getLong(item.getPiecePerUnit(), 0));
        product.setCategory(item.getProductionCategoryTitle());
        product.setBoxLength(FileUtils.getDouble(item.getCartonLengthInches(), 0));
        product.setBoxWidth(FileUtils.getDouble(item.getCartonWidthInches(), 0));
        product.setBoxHeight(FileUtils.getDouble(item.getCartonHeightInches(), 0));
        product.setLength(FileUtils.getDouble(item.getPolyBagLengthInches(), 0));
        product.setWidth(FileUtils.getDouble(item.getPolyBagWidthInches(), 0));
        product.setHeight(FileUtils.getDouble(item.getPolyBagHeightInches(), 0));
        // The whole record is kept as JSON, so fields with no product column can be read back
        // later by readApiResponse.
        product.setApiResponse(new Gson().toJson(item));
        return product;
    }

    /**
     * The order category name, e.g. "Amazon" or "b2b"; null when the product has no readable
     * stored record.
     */
    public static String getOrderCategory(Product product) {
        // Each getter parses the stored JSON again. Nothing is cached on the product.
        ItemManufacturingResponse item = readApiResponse(product);
        return item == null ? null : item.getOrderCategoryName();
    }

    /**
     * The production type title, e.g. "Garments"; null when the product has no readable stored
     * record.
     */
    public static String getProductionType(Product product) {
        ItemManufacturingResponse item = readApiResponse(product);
        return item == null ? null : item.getProductionTypeTitle();
    }

    /**
     * The production type id (1 and 2 textile, 3 non-textile); null when unknown.
     */
    public static Integer getProductionTypeId(Product product) {
        // Integer rather than int, so an absent id stays null and does not become 0.
        ItemManufacturingResponse item = readApiResponse(product);
        return item == null ? null : item.getProductionTypeId();
    }

    /**
     * Null for a null product, an empty record, or JSON that Gson cannot parse. Callers treat all
     * of these as unknown.
     */
    private static ItemManufacturingResponse readApiResponse(Product product) {
        if (product == null || FileUtils.isNullOrEmpty(product.getApiResponse())) {
            return null;
        }
        try {
            return new Gson().fromJson(product.getApiResponse(), ItemManufacturingResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
