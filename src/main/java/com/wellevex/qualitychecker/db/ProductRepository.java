/*
 * Keeps a local copy of product records in the SQLite "product" table and answers lookups by SKU,
 * model number, marketplace and ASIN. There are two write paths. The batch insert stores every
 * column, including the box and item dimensions and the raw API response. The single-product
 * upsert is matched on asin, marketplace and sku. Writes go to the DatabaseExecutor executor and
 * return at once, while every query runs on the caller's thread against the same handle, so a
 * query may run before a queued write has finished.
 */
package com.wellevex.qualitychecker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevex.qualitychecker.models.Product;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the SQLite "product" table; like the other repositories, one writable handle is taken in
 * the constructor and serves every call until close is called.
 */
public class ProductRepository {
    /**
     * Kept so close can release the handle; the handle itself is taken from it once, in the
     * constructor.
     */
    private final DatabaseHelper dbHelper;
    private final SQLiteDatabase database;

    public ProductRepository(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * The batch is one transaction: a row that conflicts with a stored key replaces it, and an
     * exception in any insert leaves the transaction unmarked, so endTransaction rolls back the
     * whole list. The call returns before the task runs, so the caller learns of neither success
     * nor failure.
     */
    public void insert(List<Product> productList) {
        DatabaseExecutor.getExecutor().execute(() -> {
            database.beginTransaction();
            try {
                for (Product product : productList) {
                    ContentValues values = new ContentValues();
                    values.put("asin", product.getAsin());
                    values.put("parentAsin", product.getParentAsin());
                    values.put("marketplace", product.getMarketplace());
                    values.put("sku", product.getSku());
                    values.put("title", product.getTitle());
                    values.put("hsCode", product.getHsCode());
                    values.put("modelNumber", product.getModelNumber());
                    values.put("itemPerBox", product.getItemPerBox());
                    values.put("smColor", product.getSmColor());
                    values.put("smSize", product.getSmSize());
                    values.put("smItemName", product.getSmItemName());
                    values.put("itemPerPack", product.getItemPerPack());
                    values.put("inventory", product.getInventory());
                    values.put("category", product.getCategory());
                    values.put("fnsku", product.getFnsku());
                    values.put("boxHeight", product.getBoxHeight());
                    values.put("boxWidth", product.getBoxWidth());
                    values.put("boxLength", product.getBoxLength());
                    values.put("height", product.getHeight());
                    values.put("width", product.getWidth());
                    values.put("length", product.getLength());
                    values.put("apiResponse", product.getApiResponse());
                    database.insertWithOnConflict("product", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        });
    }

    public void insert(Product product) {
        // Writes without a transaction and stores fewer columns than the batch insert: box and
        // item dimensions and apiResponse are not put, so an existing row is updated in place and
        // keeps those values; only a product not stored yet is inserted.
        DatabaseExecutor.getExecutor().execute(() -> {
                ContentValues values = new ContentValues();
                values.put("asin", product.getAsin());
                values.put("parentAsin", product.getParentAsin());
                values.put("marketplace", product.getMarketplace());
                values.put("sku", product.getSku());
                values.put("title", product.getTitle());
                values.put("hsCode", product.getHsCode());
                values.put("modelNumber", product.getModelNumber());
                values.put("itemPerBox", product.getItemPerBox());
                values.put("smColor", product.getSmColor());
                values.put("smSize", product.getSmSize());
                values.put("smItemName", product.getSmItemName());
                values.put("itemPerPack", product.getItemPerPack());
                values.put("inventory", product.getInventory());
                values.put("category", product.getCategory());
                values.put("fnsku", product.getFnsku());
                if (database.update("product", values, "asin=? AND marketplace=? AND sku=?",
                        new String[]{product.getAsin(), product.getMarketplace(), product.getSku()}) == 0) {
                    database.insertWithOnConflict("product", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
        });
    }

    /**
     * The single sku argument is bound twice, so it matches either the sku column or the
     * modelNumber column, and a row matching both is still returned once. Example: ("M-200", "")
     * drops the marketplace filter and returns every stored row whose sku or modelNumber is
     * "M-200" in any marketplace; ("M-200", "US") keeps only the rows in "US".
     */
    public List<Product> getProductBySkuOrModelNumber(String sku, String marketplace) {
        String query;
        String[] selectionArgs;

        // A null marketplace and an empty one are treated alike: both mean no marketplace filter.
        if (marketplace != null && !marketplace.isEmpty()) {
            query = "(sku=? OR modelNumber=?) AND marketplace=?";
            selectionArgs = new String[]{sku, sku, marketplace};
        } else {
            query = "(sku=? OR modelNumber=?)";
            selectionArgs = new String[]{sku, sku};
        }

        Cursor cursor = database.query("product", null, query, selectionArgs, null, null, null);
        List<Product> productList = new ArrayList<>();
        Product product;
        // With no match the list is empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // A new Product is built for each row so the list holds distinct objects; every
                // column, including the dimensions and apiResponse, is copied.
                product = new Product();
                product.setAsin(cursor.getString(cursor.getColumnIndex("asin")));
                product.setParentAsin(cursor.getString(cursor.getColumnIndex("parentAsin")));
                product.setMarketplace(cursor.getString(cursor.getColumnIndex("marketplace")));
                product.setSku(cursor.getString(cursor.getColumnIndex("sku")));
                product.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                product.setHsCode(cursor.getString(cursor.getColumnIndex("hsCode")));
                product.setModelNumber(cursor.getString(cursor.getColumnIndex("modelNumber")));
                product.setItemPerBox(cursor.getLong(cursor.getColumnIndex("itemPerBox")));
                product.setSmColor(cursor.getString(cursor.getColumnIndex("smColor")));
                product.setSmSize(cursor.getString(cursor.getColumnIndex("smSize")));
                product.setSmItemName(cursor.getString(cursor.getColumnIndex("smItemName")));
                product.setItemPerPack(cursor.getLong(cursor.getColumnIndex("itemPerPack")));
                product.setInventory(cursor.getLong(cursor.getColumnIndex("inventory")));
                product.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                product.setFnsku(cursor.getString(cursor.getColumnIndex("fnsku")));
                product.setBoxLength(cursor.getDouble(cursor.getColumnIndex("boxLength")));
                product.setBoxWidth(cursor.getDouble(cursor.getColumnIndex("boxWidth")));
                product.setBoxHeight(cursor.getDouble(cursor.getColumnIndex("boxHeight")));
                product.setHeight(cursor.getDouble(cursor.getColumnIndex("height")));
                product.setWidth(cursor.getDouble(cursor.getColumnIndex("width")));
                product.setLength(cursor.getDouble(cursor.getColumnIndex("length")));
                product.setApiResponse(cursor.getString(cursor.getColumnIndex("apiResponse")));
                productList.add(product);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return productList;
    }

    /**
     * Matches on all three columns, maps only the first row, and returns null when none matches.
     * Only the identity and catalogue columns are copied; the dimension fields and apiResponse
     * stay as a new Product holds them, unlike in getProductBySkuOrModelNumber.
     */
    public Product getProduct(String asin, String marketplace, String sku) {
        Cursor cursor = database.query("product", null, "asin=? AND marketplace=? AND sku=?",new String[]{asin, marketplace, sku} , null, null, null);
        Product product;
        if (cursor != null && cursor.moveToFirst()) {
            product = new Product();
            product.setAsin(cursor.getString(cursor.getColumnIndex("asin")));
            product.setParentAsin(cursor.getString(cursor.getColumnIndex("parentAsin")));
            product.setMarketplace(cursor.getString(cursor.getColumnIndex("marketplace")));
            product.setSku(cursor.getString(cursor.getColumnIndex("sku")));
            product.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            product.setHsCode(cursor.getString(cursor.getColumnIndex("hsCode")));
            product.setModelNumber(cursor.getString(cursor.getColumnIndex("modelNumber")));
            product.setItemPerBox(cursor.getLong(cursor.getColumnIndex("itemPerBox")));
            product.setSmColor(cursor.getString(cursor.getColumnIndex("smColor")));
            product.setSmSize(cursor.getString(cursor.getColumnIndex("smSize")));
            product.setSmItemName(cursor.getString(cursor.getColumnIndex("smItemName")));
            product.setItemPerPack(cursor.getLong(cursor.getColumnIndex("itemPerPack")));
            product.setInventory(cursor.getLong(cursor.getColumnIndex("inventory")));
            product.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            product.setFnsku(cursor.getString(cursor.getColumnIndex("fnsku")));
            // Each branch returns directly, so each one closes the cursor itself before returning.
            cursor.close();
            return product;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Uses the same sku-or-modelNumber match as getProductBySkuOrModelNumber but with no
     * marketplace filter. It selects a constant column with a limit of one, so it stops at the
     * first hit instead of loading rows, and the answer is whether that one row exists.
     */
    public boolean isProductExists(String sku) {
        String query = "(sku=? OR modelNumber=?)";
        String[] selectionArgs = new String[]{sku, sku};
        Cursor cursor = database.query("product", new String[]{"1"}, query, selectionArgs, null, null, null, "1");
        boolean exists = false;
        if (cursor != null) {
            exists = cursor.moveToFirst();
            cursor.close();
        }
        return exists;
    }

    public boolean isProductTableNotEmpty() {
        // EXISTS yields exactly one row holding 1 or 0, so reading column 0 as an int and
        // comparing it with 1 gives the answer; an empty table reads 0 and returns false.
        Cursor cursor = database.rawQuery("SELECT EXISTS(SELECT 1 FROM product LIMIT 1)", null);
        boolean isNotEmpty = false;

        if (cursor != null && cursor.moveToFirst()) {
            isNotEmpty = cursor.getInt(0) == 1;
            cursor.close();
        }
        return isNotEmpty;
    }

    /**
     * Closes the helper, which also closes the handle every method here uses; queued inserts run
     * on that handle, so they need to have run before this is called.
     */
    public void close() {
        dbHelper.close();
    }
}
