package com.wellevex.qualitychecker.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static final String[] TOUCHED = {"product", "checkpoint", "defect", "checkpoint_sku"};
    private static final String PRODUCT_V1 = "asin TEXT, parentAsin TEXT, marketplace TEXT, sku TEXT, title TEXT,"
            + " hsCode TEXT, modelNumber TEXT, itemPerBox INTEGER, smColor TEXT, smSize TEXT, smItemName TEXT,"
            + " itemPerPack INTEGER, inventory INTEGER, category TEXT, fnsku TEXT";
    private static final String PRODUCT_V2_SIZES = ", height TEXT, width TEXT, length TEXT, boxHeight TEXT,"
            + " boxLength TEXT, boxWidth TEXT";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The tables onUpgrade alters, as versions 1 and 2 had them (version 2 added the product sizes;
     * one customer column is already there, as addColumnIfMissing allows), upgraded by opening the
     * helper: they must end with the columns a fresh install gets, and keep their rows.
     */
    @Test
    public void upgradeFromVersionsOneAndTwoGivesTheFreshSchema() {
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        new DatabaseHelper(context).onCreate(fresh);

        for (int version = 1; version <= 2; version++) {
            context.deleteDatabase("inventory");
            File file = context.getDatabasePath("inventory");
            file.getParentFile().mkdirs();
            try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
                old.execSQL("CREATE TABLE product (" + PRODUCT_V1 + (version == 2 ? PRODUCT_V2_SIZES : "")
                        + ", PRIMARY KEY (asin, marketplace, sku))");
                old.execSQL("CREATE TABLE checkpoint (id INTEGER PRIMARY KEY, title TEXT NOT NULL, category TEXT NOT NULL)");
                old.execSQL("CREATE TABLE defect (defect TEXT NOT NULL, category TEXT NOT NULL, PRIMARY KEY (defect, category))");
                old.execSQL("CREATE TABLE checkpoint_sku (sku TEXT NOT NULL, marketplace TEXT NOT NULL,"
                        + " checkpoint_id INTEGER NOT NULL, standard TEXT" + (version == 2 ? ", customerId INTEGER" : "")
                        + ", PRIMARY KEY (sku, marketplace, checkpoint_id))");
                old.execSQL("INSERT INTO product (asin, marketplace, sku, title) VALUES (?, ?, ?, ?)",
                        new Object[]{"B0A", "US", "BD-1", "Sheet"});
                old.setVersion(version);
            }

            try (DatabaseHelper helper = new DatabaseHelper(context)) {
                SQLiteDatabase upgraded = helper.getWritableDatabase();
                assertEquals(3, upgraded.getVersion());
                for (String table : TOUCHED) {
                    assertEquals("v" + version + " " + table, columns(fresh, table), columns(upgraded, table));
                }
                try (Cursor row = upgraded.rawQuery("SELECT title, boxHeight, apiResponse FROM product WHERE sku = ?",
                        new String[]{"BD-1"})) {
                    assertTrue(row.moveToFirst());
                    assertEquals("Sheet", row.getString(0));
                    assertNull(row.getString(1));
                    assertNull(row.getString(2));
                }
            }
        }
        fresh.close();
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new TreeSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(1));
            }
        }
        return names;
    }
}
