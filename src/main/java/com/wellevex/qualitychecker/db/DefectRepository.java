/*
 * Writes batches of defects into the defect table on the shared database executor, and reads the
 * whole table back into InspectionDefect objects on the caller's thread. Boolean fields are stored
 * as 1 or 0 and turned back into booleans by comparing with 1. Both paths use the one handle in
 * the database field, so calling close before a queued insert has run leaves that insert working
 * on a closed handle.
 */
package com.wellevex.qualitychecker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevex.qualitychecker.models.InspectionDefect;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the defect table. The handle opened in the constructor serves every call until
 * close is called.
 */
public class DefectRepository {
    private final SQLiteDatabase database;
    private final DatabaseHelper dbHelper;

    // Repository owns a DatabaseHelper instance
    public DefectRepository(Context context) {
        dbHelper = new DatabaseHelper(context);
        // getWritableDatabase opens the inventory file here and first runs DatabaseHelper.onCreate
        // or onUpgrade if needed, so constructing a repository can block on that work.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns once the task is submitted. The list is only read when the task runs, so changes the
     * caller makes afterwards can show up in what is written. Every row commits in one
     * transaction: if anything in the loop throws, setTransactionSuccessful is skipped and
     * endTransaction rolls back the whole batch. A row whose (defect, category) matches an
     * existing row replaces it, so sending the same list again still leaves one row per pair.
     */
    public void insert(List<InspectionDefect> inspectionDefects) {
        DatabaseExecutor.getExecutor().execute(() -> {
            database.beginTransaction();
            try {
                for (InspectionDefect inspectionDefect : inspectionDefects) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseHelper.DEFECT_COLUMN_DEFECT, inspectionDefect.getDefect());
                    contentValues.put(DatabaseHelper.DEFECT_COLUMN_CATEGORY, inspectionDefect.getCategory());
                    contentValues.put(DatabaseHelper.DEFECT_COLUMN_CUSTOMER_ID, inspectionDefect.getCustomerId());
                    contentValues.put(DatabaseHelper.DEFECT_COLUMN_IS_TEXTILE, inspectionDefect.getIsTextile() ? 1 : 0);
                    contentValues.put(DatabaseHelper.DEFECT_COLUMN_CUSTOMER_TITLE, inspectionDefect.getCustomerTitle());
                    contentValues.put(DatabaseHelper.DEFECT_COLUMN_IS_ACTIVE, inspectionDefect.getActive() ? 1 : 0);
                    contentValues.put(DatabaseHelper.DEFECT_COLUMN_IS_GRADER, inspectionDefect.getGrader() ? 1 : 0);
                    contentValues.put(DatabaseHelper.DEFECT_COLUMN_IS_VOC, inspectionDefect.getVoc() ? 1 : 0);
                    database.insertWithOnConflict(DatabaseHelper.DEFECT_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        });
    }

    /**
     * Queries synchronously on the calling thread and does not wait for inserts still queued on
     * the executor. getInt returns 0 for NULL, so rows that predate the version 3 columns come
     * back with customerId 0 and every flag false.
     */
    public List<InspectionDefect> findAll() {
        Cursor cursor = database.query(DatabaseHelper.DEFECT_TABLE_NAME,
                null, null, null, null, null, null);

        List<InspectionDefect> inspectionDefects = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                InspectionDefect defect = new InspectionDefect();
                defect.setCategory(cursor.getString(cursor.getColumnIndex(DatabaseHelper.DEFECT_COLUMN_CATEGORY)));
                defect.setDefect(cursor.getString(cursor.getColumnIndex(DatabaseHelper.DEFECT_COLUMN_DEFECT)));
                defect.setCustomerId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.DEFECT_COLUMN_CUSTOMER_ID)));
                defect.setCustomerTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.DEFECT_COLUMN_CUSTOMER_TITLE)));

                defect.setIsTextile(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.DEFECT_COLUMN_IS_TEXTILE)) == 1);

                // Flags stored as 0/1 integers
                defect.setActive(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.DEFECT_COLUMN_IS_ACTIVE)) == 1);
                defect.setGrader(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.DEFECT_COLUMN_IS_GRADER)) == 1);
                defect.setVoc(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.DEFECT_COLUMN_IS_VOC)) == 1);

                inspectionDefects.add(defect);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return inspectionDefects;
    }

    public void close() {
        dbHelper.close();
    }
}
