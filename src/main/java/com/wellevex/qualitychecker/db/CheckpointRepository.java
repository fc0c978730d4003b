/*
 * Stores checkpoints in the local checkpoint table and reads them back. Writes go through
 * DatabaseExecutor, so insert returns at once, while findAll queries on the caller's thread. As a
 * result, a findAll issued straight after insert may not yet see the new rows.
 */
package com.wellevex.qualitychecker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevex.qualitychecker.models.InspectionCheckPoint;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Table access for checkpoints. The handle opened in the constructor serves every call until
 * close is called.
 */
public class CheckpointRepository {

    /**
     * This handle is shared by the executor task and by callers of findAll.
     */
    private final SQLiteDatabase database;
    private final DatabaseHelper dbHelper;

    public CheckpointRepository(Context context) {
        dbHelper = new DatabaseHelper(context);
        // This may create or upgrade the schema through DatabaseHelper, and it does so on the
        // constructing thread.
        database = dbHelper.getWritableDatabase();
    }

    // Insert multiple Checkpoints
    public void insert(List<InspectionCheckPoint> checkpoints) {
        // The list is read later on the executor thread, so it should not be changed after this
        // call.
        DatabaseExecutor.getExecutor().execute(() -> {
            // One transaction makes the batch all-or-nothing; an exception skips
            // setTransactionSuccessful and rolls back every row.
            database.beginTransaction();
            try {
                for (InspectionCheckPoint checkpoint : checkpoints) {
                    ContentValues values = new ContentValues();
                    values.put("id", checkpoint.getId());
                    values.put("title", checkpoint.getTitle());
                    values.put("category", checkpoint.getCategory());
                    values.put("customerId", checkpoint.getCustomerId());
                    values.put("isTextile", checkpoint.getIsTextile() ? 1 : 0);
                    values.put("customerTitle", checkpoint.getCustomerTitle());
                    // A row that clashes with an existing unique key is replaced instead of
                    // failing the batch, so reinserting a downloaded list overwrites older copies.
                    database.insertWithOnConflict("checkpoint", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        });
    }

    // Retrieve all Checkpoints
    public List<InspectionCheckPoint> findAll() {
        // All columns and all rows are read with no filter or ordering, and an empty table yields
        // an empty list.
        Cursor cursor = database.query("checkpoint", null, null, null, null, null, null);
        List<InspectionCheckPoint> checkpoints = new ArrayList<>();

        // getColumnIndex returns -1 for an absent column, which makes the following getter throw.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                InspectionCheckPoint checkpoint = new InspectionCheckPoint();
                checkpoint.setId(cursor.getLong(cursor.getColumnIndex("id")));
                checkpoint.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                checkpoint.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                checkpoint.setCustomerId(cursor.getInt(cursor.getColumnIndex("customerId")));
                checkpoint.setCustomerTitle(cursor.getString(cursor.getColumnIndex("customerTitle")));
                // This reverses the insert encoding: 1 reads as true, and 0 or any other stored
                // number reads as false.
                checkpoint.setIsTextile(
                        cursor.getInt(cursor.getColumnIndex("isTextile")) == 1); // Mapping integer
                // to boolean
                checkpoints.add(checkpoint);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return checkpoints;
    }

    // Close the database connection
    public void close() {
        // This closes the database held in the database field, so close should be called only
        // after queued inserts have run and no findAll call will follow.
        dbHelper.close();
    }
}
