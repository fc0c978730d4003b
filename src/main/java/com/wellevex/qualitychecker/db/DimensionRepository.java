/*
 * Stores inspection dimensions by id and looks them up by category, falling back to the OTHER
 * category when a category has no rows. Writes run on the shared executor in one transaction, and
 * reads run on the caller's thread against the same open handle.
 */
package com.wellevex.qualitychecker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevex.qualitychecker.models.InspectionDimension;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the dimension table. The handle opened in the constructor serves every call
 * until close is called.
 */
public class DimensionRepository {
    private final SQLiteDatabase database;
    private final DatabaseHelper dbHelper;

    // Repository owns a DatabaseHelper instance
    public DimensionRepository(Context context) {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * A row with an existing id replaces the stored one, and the whole list commits or rolls back
     * together. The call can return before the task has run.
     */
    public void insert(List<InspectionDimension> inspectionDimensions) {
        DatabaseExecutor.getExecutor().execute(() -> {
            database.beginTransaction();
            try {
                for (InspectionDimension dimension : inspectionDimensions) {
                    ContentValues values = new ContentValues();
                    values.put(DatabaseHelper.DIMENSION_COLUMN_ID, dimension.getId());
                    values.put(DatabaseHelper.DIMENSION_COLUMN_TITLE, dimension.getTitle());
                    values.put(DatabaseHelper.DIMENSION_COLUMN_CATEGORY, dimension.getCategory());
                    database.insertWithOnConflict(DatabaseHelper.INSPECTION_DIMENSION_TABLE_NAME,
                            null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        });
    }

    public List<InspectionDimension> findByCategory(String category) {
        // A null category is treated as OTHER, so findByCategory(null) queries OTHER directly and
        // never recurses.
        String categoryLocal = (category != null) ? category : "OTHER";

        // The =? match is exact and case-sensitive under SQLite's default BINARY collation.
        Cursor cursor = database.query(DatabaseHelper.INSPECTION_DIMENSION_TABLE_NAME, null,
                DatabaseHelper.DIMENSION_COLUMN_CATEGORY + "=?",
                new String[]{categoryLocal}, null, null, null);

        List<InspectionDimension> dimensions = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                InspectionDimension dimension = new InspectionDimension();
                dimension.setId(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.DIMENSION_COLUMN_ID)));
                dimension.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.DIMENSION_COLUMN_TITLE)));
                dimension.setCategory(cursor.getString(cursor.getColumnIndex(DatabaseHelper.DIMENSION_COLUMN_CATEGORY)));
                dimensions.add(dimension);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Fall back to the OTHER category when nothing matches
        if (dimensions.isEmpty() && !"OTHER".equalsIgnoreCase(categoryLocal)) {
            // Recursion goes at most one level, since the second call passes OTHER. Example:
            // findByCategory("SHOES") with no matching rows returns the OTHER rows, or an empty
            // list if OTHER has none. The guard ignores case but the query does not, so "other"
            // with no exact match returns an empty list without retrying.
            return findByCategory("OTHER");
        }

        return dimensions;
    }

    public void close() {
        dbHelper.close();
    }
}
