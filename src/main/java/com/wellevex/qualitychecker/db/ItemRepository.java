/*
 * Stores and reads item units in the SQLite "unit" table, keeping only each unit's id and title.
 * The constructor opens one writable handle that the batch insert and the synchronous read share
 * until close. Inserts are handed to the DatabaseExecutor executor and return at once, so a
 * findAll run right after an insert may not yet see the new rows.
 */
package com.wellevex.qualitychecker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevex.qualitychecker.models.ItemUnit;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

public class ItemRepository {
    private final DatabaseHelper dbHelper;
    private final SQLiteDatabase database;

    public ItemRepository(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.database = dbHelper.getWritableDatabase();
    }

    public void insert(List<ItemUnit> itemList) {
        // The whole list is written in one transaction. A row whose key conflicts replaces the
        // stored one. If any insert throws, endTransaction runs without the success mark and none
        // of the batch is kept.
        DatabaseExecutor.getExecutor().execute(() -> {
            database.beginTransaction();
            try {
                for (ItemUnit item : itemList) {
                    ContentValues values = new ContentValues();
                    values.put("id", item.getId());
                    values.put("title", item.getTitle());

                    database.insertWithOnConflict("unit", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        });
    }

    public List<ItemUnit> findAll() {
        Cursor cursor = database.query("unit", null, null, null, null, null, null);
        List<ItemUnit> itemList = new ArrayList<>();
        // On an empty table moveToFirst is false and an empty list is returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ItemUnit item = new ItemUnit();
                item.setId(cursor.getLong(cursor.getColumnIndex("id")));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));

                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemList;
    }

    public void close() {
        dbHelper.close();
    }
}
