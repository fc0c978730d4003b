/*
 * Saves inspection labels and quality labels as one batch and reads each table back in full. Both
 * lists are written in a single transaction on the shared executor, so a failure in either loop
 * keeps neither table's rows. The readers request an explicit column list and read values by
 * position, so the projection order and the getter indexes must change together. Reads run on the
 * caller's thread and do not wait for a batch still queued on the executor.
 */
package com.wellevex.qualitychecker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevex.qualitychecker.models.InspectionLabel;
import com.wellevex.qualitychecker.models.QualityLabel;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores inspection labels and quality labels together. The handle opened in the constructor
 * serves every call until close is called.
 */
public class InspectionLabelRepository {
    private final SQLiteDatabase database;
    private final DatabaseHelper dbHelper;

    // Repository owns a DatabaseHelper instance
    public InspectionLabelRepository(Context context) {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void insertInspectionLabels(List<InspectionLabel> inspectionLabels,
                                       List<QualityLabel> qualityLabels) {
        // Both lists are read inside the task after the call has returned. A null list throws
        // inside the task and rolls back the batch, and changes the caller makes before the task
        // runs are written as they stand then.
        DatabaseExecutor.getExecutor().execute(() -> {
            database.beginTransaction();
            try {
                // Insert InspectionLabels
                for (InspectionLabel label : inspectionLabels) {
                    ContentValues values = new ContentValues();
                    values.put(DatabaseHelper.INSPECTION_LABEL_COLUMN_ID, label.getId());
                    values.put(DatabaseHelper.INSPECTION_LABEL_COLUMN_MIN_LOT_SIZE, label.getMinLotSize());
                    values.put(DatabaseHelper.INSPECTION_LABEL_COLUMN_MAX_LOT_SIZE, label.getMaxLotSize());
                    values.put(DatabaseHelper.INSPECTION_LABEL_COLUMN_INSPECTION_LEVEL, label.getInspectionLevel());
                    values.put(DatabaseHelper.INSPECTION_LABEL_COLUMN_SAMPLE_CODE, label.getSampleCode());

                    // The label tables declare no primary key or UNIQUE column, so
                    // CONFLICT_REPLACE finds nothing to replace and each label is added as a new
                    // row. Inserting the same list twice stores every label twice.
                    database.insertWithOnConflict(
                            DatabaseHelper.INSPECTION_LABEL_TABLE_NAME,
                            null,
                            values,
                            SQLiteDatabase.CONFLICT_REPLACE
                    );
                }

                // Insert QualityLabels
                for (QualityLabel label : qualityLabels) {
                    ContentValues values = new ContentValues();
                    values.put(DatabaseHelper.QUALITY_LABEL_COLUMN_ID, label.getId());
                    values.put(DatabaseHelper.QUALITY_LABEL_COLUMN_SAMPLE_CODE, label.getSampleCode());
                    values.put(DatabaseHelper.QUALITY_LABEL_COLUMN_SAMPLE_SIZE, label.getSampleSize());
                    values.put(DatabaseHelper.QUALITY_LABEL_COLUMN_QUALITY_LEVEL, label.getQualityLevel());
                    values.put(DatabaseHelper.QUALITY_LABEL_COLUMN_NO_ACCEPTED_DEFECTS, label.getNoOfAcceptedDefects());

                    database.insertWithOnConflict(
                            DatabaseHelper.QUALITY_LABEL_TABLE_NAME,
                            null,
                            values,
                            SQLiteDatabase.CONFLICT_REPLACE
                    );
                }

                // Reached only after both loops finish, so inspection labels are never committed
                // without the quality labels from the same call.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        });
    }

    public List<InspectionLabel> getInspectionLabels() {
        List<InspectionLabel> labels = new ArrayList<>();
        // The projection fixes the positions the getters below rely on: 0 id, 1 minLotSize, 2
        // maxLotSize, 3 inspectionLevel, 4 sampleCode. No orderBy is given, so rows come back in
        // no guaranteed order.
        Cursor cursor = database.query(
                DatabaseHelper.INSPECTION_LABEL_TABLE_NAME,
                new String[]{
                        DatabaseHelper.INSPECTION_LABEL_COLUMN_ID,
                        DatabaseHelper.INSPECTION_LABEL_COLUMN_MIN_LOT_SIZE,
                        DatabaseHelper.INSPECTION_LABEL_COLUMN_MAX_LOT_SIZE,
                        DatabaseHelper.INSPECTION_LABEL_COLUMN_INSPECTION_LEVEL,
                        DatabaseHelper.INSPECTION_LABEL_COLUMN_SAMPLE_CODE
                },
                null, null, null, null, null
        );

        if (cursor != null && cursor.moveToFirst()) {
            do {
                InspectionLabel label = new InspectionLabel();
                label.setId(cursor.getInt(0));
                label.setMinLotSize(cursor.getInt(1));
                label.setMaxLotSize(cursor.getInt(2));
                label.setInspectionLevel(cursor.getInt(3));
                label.setSampleCode(cursor.getString(4));
                labels.add(label);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // This does not close the helper. The instance stays usable until close is called.
        return labels;
    }

    public List<QualityLabel> getQualityLabels() {
        List<QualityLabel> labels = new ArrayList<>();
        // Uses the same positional scheme: 0 id, 1 sampleCode, 2 sampleSize, 3 qualityLevel, 4
        // noOfAcceptedDefects.
        Cursor cursor = database.query(
                DatabaseHelper.QUALITY_LABEL_TABLE_NAME,
                new String[]{
                        DatabaseHelper.QUALITY_LABEL_COLUMN_ID,
                        DatabaseHelper.QUALITY_LABEL_COLUMN_SAMPLE_CODE,
                        DatabaseHelper.QUALITY_LABEL_COLUMN_SAMPLE_SIZE,
                        DatabaseHelper.QUALITY_LABEL_COLUMN_QUALITY_LEVEL,
                        DatabaseHelper.QUALITY_LABEL_COLUMN_NO_ACCEPTED_DEFECTS
                },
                null, null, null, null, null
        );

        if (cursor != null && cursor.moveToFirst()) {
            do {
                QualityLabel label = new QualityLabel();
                label.setId(cursor.getInt(0));
                label.setSampleCode(cursor.getString(1));
                label.setSampleSize(cursor.getInt(2));
                // qualityLevel is a REAL column, so it is read with getDouble; getInt would drop
                // the fraction, turning 2.5 into 2.
                label.setQualityLevel(cursor.getDouble(3));
                label.setNoOfAcceptedDefects(cursor.getInt(4));
                labels.add(label);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return labels;
    }

    /**
     * Closes the helper and its database. The database field then refers to a closed handle, so
     * every later call fails, including an insert task still queued on the executor.
     */
    public void close() {
        dbHelper.close();
    }

}
