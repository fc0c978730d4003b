/*
 * Tests ProductMapper: a Gson-parsed ItemManufacturingResponse is mapped to a Product, and order
 * category, production type and its id are read back from that product. Read-back gives null for a
 * null product, a fresh Product or an unparsable apiResponse rather than throwing.
 */
package com.wellevex.qualitychecker.utils;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.wellevex.qualitychecker.models.ItemManufacturingResponse;
import com.wellevex.qualitychecker.models.Product;

import org.junit.Test;

public class ProductMapperTest {

    /**
     * Gson.fromJson parses leniently, which accepts the unquoted names and single-quoted strings
     * used below.
     */
    private static ItemManufacturingResponse item(String json) {
        return new Gson().fromJson(json, ItemManufacturingResponse.class);
    }

    @Test
    public void mapsEveryFieldAndReadsTheClassificationBack() {
        // Renamed fields: customerSku becomes asin, customerChannel becomes marketplace,
        // unitPerCarton and piecePerUnit become item per box and per pack, the carton sizes become
        // box sizes, and the poly-bag sizes become length, width and height.
        Product product = ProductMapper.mapToProduct(item("{sku:'BD-1', customerSku:'B0A', customerChannel:'US',"
                + " itemTitle:'Sheet', itemHsCode:'6302', modelNumber:'M-1', colorName:'White', sizeName:'Queen',"
                + " unitPerCarton:12, piecePerUnit:4, productionCategoryTitle:'Bedding',"
                + " cartonLengthInches:24.0, cartonWidthInches:16.0, cartonHeightInches:22.0,"
                + " polyBagLengthInches:15.0, polyBagWidthInches:12.0, polyBagHeightInches:3.5,"
                + " orderCategoryName:'Amazon', productionTypeId:1, productionTypeTitle:'Home textile'}"));

        assertEquals("B0A", product.getAsin());
        assertEquals("US", product.getMarketplace());
        assertEquals("BD-1", product.getSku());
        assertEquals("Sheet", product.getTitle());
        assertEquals("6302", product.getHsCode());
        assertEquals("M-1", product.getModelNumber());
        assertEquals("White", product.getSmColor());
        assertEquals("Queen", product.getSmSize());
        assertEquals(12, product.getItemPerBox());
        assertEquals(4, product.getItemPerPack());
        assertEquals("Bedding", product.getCategory());
        assertEquals(24.0, product.getBoxLength(), 0);
        assertEquals(16.0, product.getBoxWidth(), 0);
        assertEquals(22.0, product.getBoxHeight(), 0);
        assertEquals(15.0, product.getLength(), 0);
        assertEquals(12.0, product.getWidth(), 0);
        assertEquals(3.5, product.getHeight(), 0);

        assertEquals("Amazon", ProductMapper.getOrderCategory(product));
        assertEquals("Home textile", ProductMapper.getProductionType(product));
        assertEquals(Integer.valueOf(1), ProductMapper.getProductionTypeId(product));
    }

    @Test
    public void missingFieldsGiveKeyDefaultsAndReadBackIsNullSafe() {
        // An empty sku falls back to customerSku "B0B". A missing channel gives "", the title
        // stays null, and numbers default to 0.
        Product onlyCustomerSku = ProductMapper.mapToProduct(item("{customerSku:'B0B', sku:''}"));
        assertEquals("B0B", onlyCustomerSku.getSku());
        assertEquals("", onlyCustomerSku.getMarketplace());
        assertNull(onlyCustomerSku.getTitle());
        assertEquals(0, onlyCustomerSku.getItemPerBox());
        assertEquals(0.0, onlyCustomerSku.getBoxLength(), 0);
        assertEquals(0.0, onlyCustomerSku.getHeight(), 0);
        assertNull(ProductMapper.getOrderCategory(onlyCustomerSku));
        assertNull(ProductMapper.getProductionTypeId(onlyCustomerSku));

        // With no fields at all, asin, marketplace and sku each become an empty string rather than
        // null.
        Product empty = ProductMapper.mapToProduct(item("{}"));
        assertEquals("", empty.getAsin());
        assertEquals("", empty.getMarketplace());
        assertEquals("", empty.getSku());

        // None of the three read-backs throws on a null product, a fresh Product or an apiResponse
        // of "{broken"; each returns null.
        assertNull(ProductMapper.getOrderCategory(null));
        assertNull(ProductMapper.getProductionType(new Product()));
        Product broken = new Product();
        broken.setApiResponse("{broken");
        assertNull(ProductMapper.getProductionTypeId(broken));
    }
}
