/*
 * Keeps the links between a sku in a marketplace and its checkpoints, writing batches on the
 * shared executor and reading on the caller's thread. insert writes all eight columns, but the
 * finders fill only part of each InspectionCheckpointSku. findBySkuAndMarketplace sets five
 * fields, including customerId. findAll sets four and does not set customerId. A write replaces
 * any row that has the same (sku, marketplace, checkpoint_id) key.
 */
package com.wellevex.qualitychecker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevex.qualitychecker.models.InspectionCheckpointSku;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the checkpoint_sku table. The handle opened in the constructor serves every
 * call until close is called.
 */
public class InspectionCheckpointSkuRepository {
    private final SQLiteDatabase database;
    private final DatabaseHelper dbHelper;

    // Repository owns a DatabaseHelper instance
    public InspectionCheckpointSkuRepository(Context context) {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The list is read when the executor runs the task, not at call time. The batch is one
     * transaction, so a failure partway through the list keeps none of its rows. A null sku or
     * marketplace violates NOT NULL; with no column default, REPLACE falls back to abort, which
     * throws and rolls back the batch.
     */
    public void insert(List<InspectionCheckpointSku> checkpoints) {
        DatabaseExecutor.getExecutor().execute(() -> {
            database.beginTransaction();
            try {
                for (InspectionCheckpointSku checkpoint : checkpoints) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseHelper.CHECKPOINT_SKU_SKU, checkpoint.getSku());
                    contentValues.put(DatabaseHelper.CHECKPOINT_SKU_MARKETPLACE, checkpoint.getMarketplace());
                    contentValues.put(DatabaseHelper.CHECKPOINT_SKU_CHECKPOINT_ID, checkpoint.getCheckpointId());
                    contentValues.put(DatabaseHelper.CHECKPOINT_SKU_STANDARD, checkpoint.getStandard());
                    contentValues.put(DatabaseHelper.CHECKPOINT_SKU_CUSTOMER_ID, checkpoint.getCustomerId());
                    contentValues.put(DatabaseHelper.CHECKPOINT_SKU_CUSTOMER_NAME, checkpoint.getCustomerName());
                    contentValues.put(DatabaseHelper.CHECKPOINT_SKU_CATEGORY, checkpoint.getCategory());
                    contentValues.put(DatabaseHelper.CHECKPOINT_SKU_CHECKPOINT_TITLE, checkpoint.getCheckpointTitle());
                    database.insertWithOnConflict(DatabaseHelper.CHECKPOINT_SKU_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        });
    }

    /**
     * Both arguments are bound as strings and compared exactly. A null argument makes the query
     * throw instead of matching NULL, so callers must pass non-null values. An empty list means no
     * checkpoint is linked for that pair.
     */
    public List<InspectionCheckpointSku> findBySkuAndMarketplace(String sku, String marketplace) {
        Cursor cursor = database.query(DatabaseHelper.CHECKPOINT_SKU_TABLE_NAME, null,
                DatabaseHelper.CHECKPOINT_SKU_SKU + "=? AND " + DatabaseHelper.CHECKPOINT_SKU_MARKETPLACE + "=?",
                new String[]{sku, marketplace}, null, null, null);

        List<InspectionCheckpointSku> checkpoints = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                InspectionCheckpointSku checkpoint = new InspectionCheckpointSku();
                checkpoint.setSku(cursor.getString(cursor.getColumnIndex(DatabaseHelper.CHECKPOINT_SKU_SKU)));
                checkpoint.setMarketplace(cursor.getString(cursor.getColumnIndex(DatabaseHelper.CHECKPOINT_SKU_MARKETPLACE)));
                checkpoint.setCheckpointId(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.CHECKPOINT_SKU_CHECKPOINT_ID)));
                checkpoint.setStandard(cursor.getString(cursor.getColumnIndex(DatabaseHelper.CHECKPOINT_SKU_STANDARD)));
                // A NULL customerId, as on rows that predate the version 3 columns, comes back as
                // 0.
                checkpoint.setCustomerId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.CHECKPOINT_SKU_CUSTOMER_ID)));
                checkpoints.add(checkpoint);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return checkpoints;
    }

    /**
     * Loads the entire table with no filter and no ordering, so the list holds one entry for every
     * distinct key ever inserted.
     */
    public List<InspectionCheckpointSku> findAll() {
        Cursor cursor = database.query(DatabaseHelper.CHECKPOINT_SKU_TABLE_NAME,
                null, null, null, null, null, null);

        List<InspectionCheckpointSku> checkpointSkus = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                InspectionCheckpointSku sku = new InspectionCheckpointSku();
                sku.setSku(cursor.getString(cursor.getColumnIndex(DatabaseHelper.CHECKPOINT_SKU_SKU)));
                sku.setMarketplace(cursor.getString(cursor.getColumnIndex(DatabaseHelper.CHECKPOINT_SKU_MARKETPLACE)));
                sku.setCheckpointId(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.CHECKPOINT_SKU_CHECKPOINT_ID)));
                sku.setStandard(cursor.getString(cursor.getColumnIndex(DatabaseHelper.CHECKPOINT_SKU_STANDARD)));

                checkpointSkus.add(sku);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return checkpointSkus;
    }

    public void close() {
        dbHelper.close();
    }
}
