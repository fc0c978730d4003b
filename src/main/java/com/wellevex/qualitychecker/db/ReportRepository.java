/*
 * Persists inspection reports as text content with a synced flag in two SQLite tables: "report"
 * for finished reports and "draft_report" for drafts. It also empties other tables on logout.
 * Every write is queued on a single-thread executor of its own, so writes run one at a time in
 * submission order and the caller returns before they finish; reads run at once on the caller's
 * thread. No handle is opened in the constructor; openDatabase obtains it on first use. Draft
 * saves also record the draft's row id under "draftReportId" in the "login_prefs" preferences,
 * which is why the Context is kept.
 */
package com.wellevex.qualitychecker.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevex.qualitychecker.models.InspectionReportWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ReportRepository {

    /**
     * Not final: it is null until openDatabase first assigns it, and is reassigned whenever the
     * check in openDatabase fails.
     */
    private SQLiteDatabase database;
    private final DatabaseHelper dbHelper;
    private final ExecutorService executorService;
    private Context context;

    public ReportRepository(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        // With one worker thread, queued writes never overlap each other, but reads made on other
        // threads are not queued behind them.
        this.executorService = Executors.newSingleThreadExecutor();
        this.context = context;
    }

    private void openDatabase() {
        try {
            // The handle is fetched again unless it exists, is open and the current thread holds
            // its lock. A failure is only printed, leaving database as it was, which can still be
            // null.
            if (database == null || !database.isOpen() || !database.isDbLockedByCurrentThread()) {
                database = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No id is put, so the table chooses the key; synced is stored from the wrapper's boolean.
     * Errors are printed and the transaction rolls back.
     */
    public void insert(InspectionReportWrapper reportWrapper) {
        executeSafely(() -> {
            openDatabase();
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("content", reportWrapper.getContent());
                values.put("synced", reportWrapper.isSynced());

                database.insertWithOnConflict("report", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        });
    }

    /**
     * Reads the content column of every report row synchronously, in whatever order the query
     * returns since none is given. The finally block closes the cursor even if reading throws, and
     * an empty table gives an empty list.
     */
    public List<String> getAllSavedPaths(){
        List<String> savedPaths = new ArrayList<>();
        openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("report", new String[]{"content"}, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    savedPaths.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return savedPaths;
    }

    /**
     * Unlike insertDraft, the id is always written, so the row with that id is replaced whole; an
     * id of 0 is written as the key 0 rather than left for the table to assign.
     */
    public void insertOrReplaceDraft(InspectionReportWrapper reportWrapper) {
        executeSafely(() -> {
            openDatabase();
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                // Include the ID in the content values
                values.put("id", reportWrapper.getId());
                values.put("content", reportWrapper.getContent());
                values.put("synced", reportWrapper.isSynced());

                // Use database.replace() to insert or replace based on primary key
                database.replace("draft_report", null, values);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                System.out.println("Draft Button Click-12");
                e.printStackTrace();
            } finally {
                System.out.println("Draft Button Click-13");
                database.endTransaction();
            }
        });
    }

    public void insertDraft(InspectionReportWrapper reportWrapper, String sampleSize) {
        // One-element arrays let the lambda write values that outlive it; the outer array is
        // filled only inside the queued task, after this method has returned.
        final long[] insertedRowId = new long[1];
        executeSafely(() -> {
            final long[] finalInsertedRowId = {0};
            openDatabase();
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                // A nonzero id means an existing draft. It is written into the row and kept as the
                // id to record, whatever the insert returns. Example: id 5 saves "5" in the
                // preferences.
                if (reportWrapper.getId() != 0L) {
                    values.put("id", reportWrapper.getId());
                    finalInsertedRowId[0] = reportWrapper.getId();
                    insertedRowId[0] = finalInsertedRowId[0];

                }
                values.put("content", reportWrapper.getContent());
                values.put("synced", reportWrapper.isSynced());

                finalInsertedRowId[0] = database.insertWithOnConflict("draft_report", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                database.setTransactionSuccessful();
                // With id 0 the table assigns the key and insertWithOnConflict returns the new row
                // id. For example, a return of 7 becomes the saved "draftReportId", while a return
                // of -1 leaves the saved value at "0".
                if(reportWrapper.getId() == 0L){
                    if (finalInsertedRowId[0] != -1) {
                        insertedRowId[0] = finalInsertedRowId[0];
                    }
                }


                SharedPreferences loginPref = context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = loginPref.edit();
                // The preference is written before endTransaction commits the row, and apply
                // persists it asynchronously.
                editor.putString("draftReportId", String.valueOf(insertedRowId[0]));
                editor.apply();


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

        });

    }

    public void insertDraftSample(InspectionReportWrapper reportWrapper, String sampleSize) {

        final long[] insertedRowId = new long[1];
        executeSafely(() -> {
            final long[] finalInsertedRowId = {0};
            openDatabase();
            database.beginTransaction();
            try {
                String tableName = "draft_report";
                ContentValues values = new ContentValues();
                values.put("content", reportWrapper.getContent());
                values.put("synced", reportWrapper.isSynced());

                // For a known id, update comes first so the row keeps its key; only if no row has
                // that id is it inserted with that id. An id of 0 always inserts and lets the
                // table choose the key.
                if (reportWrapper.getId() != 0L) {
                    int rowsAffected = database.update(tableName, values, "id = ?", new String[]{String.valueOf(reportWrapper.getId())});

                    if (rowsAffected > 0) {
                        finalInsertedRowId[0] = reportWrapper.getId();
                        insertedRowId[0] = finalInsertedRowId[0];
                    } else {
                        values.put("id", reportWrapper.getId());
                        finalInsertedRowId[0] = database.insert(tableName, null, values);
                    }
                } else {
                    finalInsertedRowId[0] = database.insert(tableName, null, values);
                }

                database.setTransactionSuccessful();

                // Copies whatever the chosen path produced, so an insert that fails and returns -1
                // is saved as "-1", unlike in insertDraft.
                insertedRowId[0] = finalInsertedRowId[0];

                SharedPreferences loginPref = context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = loginPref.edit();

                editor.putString("draftReportId", String.valueOf(insertedRowId[0]));

                editor.apply();


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

        });

    }

    /**
     * Sets synced to true on the report row with this id; an unknown id changes no row and raises
     * no error.
     */
    public void updateSyncStatus(long reportId) {
        executeSafely(() -> {
            openDatabase();
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("synced", true);

                String whereClause = "id = ?";
                String[] whereArgs = {String.valueOf(reportId)};

                database.update("report", values, whereClause, whereArgs);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        });
    }

    /**
     * Selects reports whose synced column is 0, which is how insert stores false. An exception
     * mid-loop is printed and the rows read so far are still returned.
     */
    public List<InspectionReportWrapper> findAllUnsynced() {
        List<InspectionReportWrapper> unsyncedReports = new ArrayList<>();
        openDatabase();
        String selection = "synced = ?";
        String[] selectionArgs = {"0"};

        try {
            // Use try-with-resources to automatically close the Cursor
            try (Cursor cursor = database.query("report", null, selection, selectionArgs, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        InspectionReportWrapper reportWrapper = new InspectionReportWrapper();
                        reportWrapper.setId(cursor.getLong(cursor.getColumnIndex("id")));
                        reportWrapper.setContent(cursor.getString(cursor.getColumnIndex("content")));
                        reportWrapper.setSynced(cursor.getInt(cursor.getColumnIndex("synced")) == 1);
                        unsyncedReports.add(reportWrapper);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unsyncedReports;
    }

    /**
     * Reads every draft row with no ordering. The inner finally closes the cursor even when
     * mapping a row throws, and the outer catch then returns whatever rows were already added.
     */
    public List<InspectionReportWrapper> findAllDraftReports() {
        List<InspectionReportWrapper> draftReports = new ArrayList<>();
        openDatabase();

        try {
            Cursor cursor = database.query("draft_report", null, null, null, null, null, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            InspectionReportWrapper reportWrapper = new InspectionReportWrapper();
                            reportWrapper.setId(cursor.getLong(cursor.getColumnIndex("id")));
                            reportWrapper.setContent(cursor.getString(cursor.getColumnIndex("content")));
                            reportWrapper.setSynced(cursor.getInt(cursor.getColumnIndex("synced")) == 1);
                            draftReports.add(reportWrapper);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return draftReports;
    }

    /**
     * Returns null when no draft has this id or when the query throws.
     */
    public InspectionReportWrapper findDraftReportById(long draftId) {
        InspectionReportWrapper draftReport = null;
        openDatabase();

        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(draftId)};

        try {
            try (Cursor cursor = database.query("draft_report", null, selection, selectionArgs, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    draftReport = new InspectionReportWrapper();
                    draftReport.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    draftReport.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    draftReport.setSynced(cursor.getInt(cursor.getColumnIndex("synced")) == 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return draftReport;
    }

    /**
     * Closes only the handle; a task that runs later reopens it through openDatabase, since the
     * isOpen check fails.
     */
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }

    }

    /**
     * Submits without waiting, so callers get no result or error back. After shutdown, tasks are
     * dropped with a message instead of being queued, and a RejectedExecutionException from submit
     * is caught and printed.
     */
    private void executeSafely(Runnable task) {
        try {
            if (!executorService.isShutdown()) {
                executorService.submit(task);
            } else {
                System.err.println("Task execution rejected because ExecutorService is shut down");
            }
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown id deletes nothing; a null draftId becomes the string "null" and matches no row.
     */
    public void deleteDraftRecordById(Long draftId)
    {
        executeSafely(() -> {
            openDatabase();
            database.beginTransaction();

            try {
                String tableName = "draft_report";
                String whereClause = "id = ?";
                String[] whereArgs = {String.valueOf(draftId)};

                database.delete(tableName, whereClause, whereArgs);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        });

    }

    /**
     * Both tables are cleared in one transaction, so on an error neither is emptied.
     */
    public void deleteAllReportRecords() {

        executeSafely(() -> {
            openDatabase();
            database.beginTransaction();

            try {
                database.delete("draft_report", null, null);
                database.delete("report", null, null);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        });

    }

    /**
     * Empties eight tables in one transaction, including the "unit" and "product" table names that
     * ItemRepository and ProductRepository use; the report and draft tables are left alone.
     */
    public void clearDataOnLogout() {
        executeSafely(() -> {
            openDatabase();
            database.beginTransaction();
            try {
                database.delete("checkpoint", null, null);
                database.delete("defect", null, null);
                database.delete("dimension", null, null);
                database.delete("checkpoint_sku", null, null);
                database.delete("inspection_label", null, null);
                database.delete("quality_label", null, null);
                database.delete("unit", null, null);
                database.delete("product", null, null);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        });
    }

}
