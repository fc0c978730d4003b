/*
 * Defines the on-device SQLite schema that the repositories share: table and column name
 * constants, the CREATE statements for ten tables, and the steps that bring older database files
 * up to the current version. SQLiteOpenHelper opens the file on the first getWritableDatabase
 * call. It then calls onCreate for a new file, or onUpgrade when the stored version is lower than
 * DATABASE_VERSION. Repositories build their ContentValues and queries from the same public
 * constants, so each constant names both the column created here and the column they read and
 * write.
 */
package com.wellevex.qualitychecker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Info
    private static final String DATABASE_NAME = "inventory";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Existing installs never
     * rerun onCreate, so any change to a CREATE statement below also needs this number raised and
     * a matching step in onUpgrade. Lowering it makes opening fail, because the default
     * onDowngrade throws.
     */
    private static final int DATABASE_VERSION = 3;
    // Table Names
    public static final String PRODUCT_TABLE_NAME = "product";

    public static final String INSPECTION_DIMENSION_TABLE_NAME = "dimension";

    public static final String CHECKPOINT_TABLE_NAME = "checkpoint";
    public static final String CHECKPOINT_SKU_TABLE_NAME = "checkpoint_sku";

    public static final String REPORT_TABLE_NAME = "report";
    public static final String DEFECT_TABLE_NAME = "defect";
    public static final String DRAFT_REPORT_TABLE_NAME = "draft_report";
    public static final String UNIT_TABLE_NAME = "unit";
    public static final String INSPECTION_LABEL_TABLE_NAME = "inspection_label";
    public static final String QUALITY_LABEL_TABLE_NAME = "quality_label";
    //Product attribute
    public static final String PRODUCT_COLUMN_ASIN = "asin";
    public static final String PRODUCT_COLUMN_PARENT_ASIN = "parentAsin";
    public static final String PRODUCT_COLUMN_MARKETPLACE = "marketplace";
    public static final String PRODUCT_COLUMN_SKU = "sku";
    public static final String PRODUCT_COLUMN_TITLE = "title";
    public static final String PRODUCT_COLUMN_HS_CODE = "hsCode";
    public static final String PRODUCT_COLUMN_MODEL_NUMBER = "modelNumber";
    public static final String PRODUCT_COLUMN_ITEM_PER_BOX = "itemPerBox";
    public static final String PRODUCT_COLUMN_SM_COLOR = "smColor";
    public static final String PRODUCT_COLUMN_SM_SIZE = "smSize";
    public static final String PRODUCT_COLUMN_SM_ITEM_NAME = "smItemName";
    public static final String PRODUCT_COLUMN_ITEM_PER_PACK = "itemPerPack";
    public static final String PRODUCT_COLUMN_INVENTORY = "inventory";
    public static final String PRODUCT_COLUMN_CATEGORY = "category";
    public static final String PRODUCT_COLUMN_FNSKU = "fnsku";
    /**
     * The three item measurements and the three box measurements are stored as TEXT, not as
     * numbers, both in onCreate and in the version 2 upgrade step.
     */
    public static final String PRODUCT_COLUMN_HEIGHT = "height";
    public static final String PRODUCT_COLUMN_WIDTH = "width";
    public static final String PRODUCT_COLUMN_LENGTH = "length";

    public static final String PRODUCT_COLUMN_BOX_HEIGHT = "boxHeight";
    public static final String PRODUCT_COLUMN_BOX_WIDTH = "boxWidth";
    public static final String PRODUCT_COLUMN_BOX_LENGTH = "boxLength";

    /**
     * The version 3 step in onUpgrade adds this column to older files, and rows that already
     * existed read it back as NULL.
     */
    public static final String PRODUCT_COLUMN_API_RESPONSE = "apiResponse";


    //Dimension Attribute
    public static final String DIMENSION_COLUMN_ID = "id";
    public static final String DIMENSION_COLUMN_TITLE = "title";
    public static final String DIMENSION_COLUMN_CATEGORY = "category";
    // Report Table Attribute
    public static final String REPORT_COLUMN_ID = "id";
    public static final String REPORT_COLUMN_CONTENT = "content";
    public static final String REPORT_COLUMN_SYNCED = "synced";

    //Draft Report Table Attribute

    public static final String DRAFT_REPORT_COLUMN_ID="id";
    public static final String DRAFT_REPORT_COLUMN_CONTENT = "content";
    public static final String DRAFT_REPORT_COLUMN_SYNCED = "synced";
    //Checkpoint SKu Table Attribute
    public static final String CHECKPOINT_SKU_SKU = "sku";
    public static final String CHECKPOINT_SKU_MARKETPLACE = "marketplace";
    public static final String CHECKPOINT_SKU_CHECKPOINT_ID = "checkpoint_id";
    public static final String CHECKPOINT_SKU_STANDARD = "standard";
    /**
     * customerId, customerName, category and checkpointTitle are nullable. The version 3 step adds
     * them to older files, where existing rows get NULL.
     */
    public static final String CHECKPOINT_SKU_CUSTOMER_ID = "customerId";
    public static final String CHECKPOINT_SKU_CUSTOMER_NAME = "customerName";
    public static final String CHECKPOINT_SKU_CATEGORY = "category";
    public static final String CHECKPOINT_SKU_CHECKPOINT_TITLE = "checkpointTitle";

    //Checkpoint Table Attribute
    public static final String CHECKPOINT_COLUMN_ID = "id";
    public static final String CHECKPOINT_COLUMN_TITLE = "title";
    public static final String CHECKPOINT_COLUMN_CATEGORY = "category";
    public static final String CHECKPOINT_COLUMN_CUSTOMER_ID = "customerId";
    public static final String CHECKPOINT_COLUMN_IS_TEXTILE = "isTextile";
    public static final String CHECKPOINT_COLUMN_CUSTOMER_TITLE = "customerTitle";
    // Defect Table Attribute
    public static final String DEFECT_COLUMN_DEFECT = "defect";
    public static final String DEFECT_COLUMN_CATEGORY = "category";
    public static final String DEFECT_COLUMN_CUSTOMER_ID = "customerId";
    public static final String DEFECT_COLUMN_IS_TEXTILE = "isTextile";
    public static final String DEFECT_COLUMN_CUSTOMER_TITLE = "customerTitle";
    /**
     * The three flag columns are INTEGER; DefectRepository writes them as 1 or 0 and treats
     * anything other than 1 as false.
     */
    public static final String DEFECT_COLUMN_IS_ACTIVE = "isActive";
    public static final String DEFECT_COLUMN_IS_GRADER = "isGrader";
    public static final String DEFECT_COLUMN_IS_VOC = "isVoc";
    // Unit Table Attribute
    public static final String UNIT_COLUMN_ID = "id";
    public static final String UNIT_COLUMN_TITLE = "title";
    // Inspection Label Table Attribute
    public static final String INSPECTION_LABEL_COLUMN_ID = "id";
    public static final String INSPECTION_LABEL_COLUMN_MIN_LOT_SIZE = "minLotSize";
    public static final String INSPECTION_LABEL_COLUMN_MAX_LOT_SIZE = "maxLotSize";
    public static final String INSPECTION_LABEL_COLUMN_INSPECTION_LEVEL = "inspectionLevel";
    public static final String INSPECTION_LABEL_COLUMN_SAMPLE_CODE = "sampleCode";
    // Quality Label Table Attribute
    public static final String QUALITY_LABEL_COLUMN_ID = "id";
    public static final String QUALITY_LABEL_COLUMN_SAMPLE_CODE = "sampleCode";
    public static final String QUALITY_LABEL_COLUMN_SAMPLE_SIZE = "sampleSize";
    public static final String QUALITY_LABEL_COLUMN_QUALITY_LEVEL = "qualityLevel";
    public static final String QUALITY_LABEL_COLUMN_NO_ACCEPTED_DEFECTS = "noOfAcceptedDefects";

    /**
     * The null argument selects SQLite's default cursor factory. Constructing the helper does not
     * open the file; that happens on the first getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is the triple (asin, marketplace, sku), so the same asin is stored as a separate
        // row for each marketplace and sku it appears with.
        String productTableCreateQuery = "CREATE TABLE " + PRODUCT_TABLE_NAME
                + "(" + PRODUCT_COLUMN_ASIN + " TEXT,"
                + PRODUCT_COLUMN_PARENT_ASIN + " TEXT,"
                + PRODUCT_COLUMN_MARKETPLACE + " TEXT,"
                + PRODUCT_COLUMN_SKU + " TEXT,"
                + PRODUCT_COLUMN_TITLE + " TEXT,"
                + PRODUCT_COLUMN_HS_CODE + " TEXT,"
                + PRODUCT_COLUMN_MODEL_NUMBER + " TEXT,"
                + PRODUCT_COLUMN_ITEM_PER_BOX + " INTEGER,"
                + PRODUCT_COLUMN_SM_COLOR + " TEXT,"
                + PRODUCT_COLUMN_SM_SIZE + " TEXT,"
                + PRODUCT_COLUMN_SM_ITEM_NAME + " TEXT,"
                + PRODUCT_COLUMN_ITEM_PER_PACK + " INTEGER,"
                + PRODUCT_COLUMN_INVENTORY + " INTEGER,"
                + PRODUCT_COLUMN_CATEGORY + " TEXT,"
                + PRODUCT_COLUMN_FNSKU + " TEXT,"
                + PRODUCT_COLUMN_HEIGHT + " TEXT,"
                + PRODUCT_COLUMN_WIDTH + " TEXT,"
                + PRODUCT_COLUMN_LENGTH + " TEXT,"
                + PRODUCT_COLUMN_BOX_HEIGHT + " TEXT,"
                + PRODUCT_COLUMN_BOX_LENGTH + " TEXT,"
                + PRODUCT_COLUMN_BOX_WIDTH + " TEXT, "
                + PRODUCT_COLUMN_API_RESPONSE + " TEXT,"
                + "PRIMARY KEY (" + PRODUCT_COLUMN_ASIN + ", "
                + PRODUCT_COLUMN_MARKETPLACE + ", "
                + PRODUCT_COLUMN_SKU + ")"
                + ")";

        // An INTEGER PRIMARY KEY id is the rowid, so inserting a row with an existing id under
        // CONFLICT_REPLACE overwrites the old row.
        String dimensionTableCreateQuery = "CREATE TABLE " + INSPECTION_DIMENSION_TABLE_NAME + " ("
                + DIMENSION_COLUMN_ID + " INTEGER PRIMARY KEY,"
                + DIMENSION_COLUMN_TITLE + " TEXT NOT NULL,"
                + DIMENSION_COLUMN_CATEGORY + " TEXT NOT NULL"
                + ");";
        // Uses the same id scheme as the dimension table. customerId, isTextile and customerTitle
        // are nullable, matching the columns that the version 3 step adds to older files.
        String checkpointTableCreateQuery = "CREATE TABLE " + CHECKPOINT_TABLE_NAME + " ("
                + CHECKPOINT_COLUMN_ID + " INTEGER PRIMARY KEY,"
                + CHECKPOINT_COLUMN_TITLE + " TEXT NOT NULL,"
                + CHECKPOINT_COLUMN_CATEGORY + " TEXT NOT NULL,"
                + CHECKPOINT_COLUMN_CUSTOMER_ID + " INTEGER,"
                + CHECKPOINT_COLUMN_IS_TEXTILE + " INTEGER,"
                + CHECKPOINT_COLUMN_CUSTOMER_TITLE + " TEXT"
                + ");";
        // Keyed by the pair (defect, category). The same defect name may exist once per category,
        // and a second row with the same pair replaces the first under CONFLICT_REPLACE.
        String defectTableCreateQuery = "CREATE TABLE " + DEFECT_TABLE_NAME + " ("
                + DEFECT_COLUMN_DEFECT + " TEXT NOT NULL,"
                + DEFECT_COLUMN_CATEGORY + " TEXT NOT NULL,"
                + DEFECT_COLUMN_CUSTOMER_ID + " INTEGER,"
                + DEFECT_COLUMN_IS_TEXTILE + " INTEGER,"
                + DEFECT_COLUMN_CUSTOMER_TITLE + " TEXT,"
                + DEFECT_COLUMN_IS_ACTIVE + " INTEGER,"
                + DEFECT_COLUMN_IS_GRADER + " INTEGER,"
                + DEFECT_COLUMN_IS_VOC + " INTEGER,"
                + "PRIMARY KEY (" + DEFECT_COLUMN_DEFECT + ", "
                + DEFECT_COLUMN_CATEGORY + ")"
                + ")";
        String unitTableCreateQuery = "CREATE TABLE " + UNIT_TABLE_NAME + " ("
                + UNIT_COLUMN_ID + " INTEGER PRIMARY KEY,"
                + UNIT_COLUMN_TITLE + " TEXT NOT NULL "
                + ")";
        // AUTOINCREMENT keeps ids increasing and never reuses the id of a deleted row. synced
        // defaults to 0, and the CHECK rejects any value other than 0 or 1; the draft table below
        // uses the same rules.
        String reportTableCreateQuery = "CREATE TABLE " + REPORT_TABLE_NAME + " ("
                + REPORT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + REPORT_COLUMN_CONTENT + " TEXT NOT NULL,"
                + REPORT_COLUMN_SYNCED + " INTEGER DEFAULT 0 CHECK(" + REPORT_COLUMN_SYNCED + " IN (0, 1))"
                + ")";
        //Draft Report Table Create Statement
        String draftTableCreateQuery = "CREATE TABLE " + DRAFT_REPORT_TABLE_NAME + " (" +
                 DRAFT_REPORT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DRAFT_REPORT_COLUMN_CONTENT + " TEXT NOT NULL, " +
                DRAFT_REPORT_COLUMN_SYNCED + " INTEGER DEFAULT 0 CHECK(" + DRAFT_REPORT_COLUMN_SYNCED + " IN (0, 1))" +
                ")";


        // Keyed by (sku, marketplace, checkpoint_id), so one sku in one marketplace can link to
        // many checkpoints, one row each; the last four columns may be NULL.
        String checkpointSkuTableCreateQuery = "CREATE TABLE " + CHECKPOINT_SKU_TABLE_NAME + " ("
                + CHECKPOINT_SKU_SKU + " TEXT NOT NULL,"
                + CHECKPOINT_SKU_MARKETPLACE + " TEXT NOT NULL,"
                + CHECKPOINT_SKU_CHECKPOINT_ID + " INTEGER NOT NULL,"
                + CHECKPOINT_SKU_STANDARD + " TEXT,"
                + CHECKPOINT_SKU_CUSTOMER_ID + " INTEGER,"
                + CHECKPOINT_SKU_CUSTOMER_NAME + " TEXT,"
                + CHECKPOINT_SKU_CATEGORY + " TEXT,"
                + CHECKPOINT_SKU_CHECKPOINT_TITLE + " TEXT,"
                + "PRIMARY KEY (" + CHECKPOINT_SKU_SKU + ", "
                + CHECKPOINT_SKU_MARKETPLACE + ", "
                + CHECKPOINT_SKU_CHECKPOINT_ID + ")"
                + ")";

        // Neither label table declares a primary key or a UNIQUE column. id is only NOT NULL, so
        // the schema does not stop two rows from having the same id.
        String inspectionLabelTableCreateQuery = "CREATE TABLE " + INSPECTION_LABEL_TABLE_NAME + " ("
                + INSPECTION_LABEL_COLUMN_ID + " INTEGER NOT NULL,"
                + INSPECTION_LABEL_COLUMN_MIN_LOT_SIZE + " INTEGER NOT NULL,"
                + INSPECTION_LABEL_COLUMN_MAX_LOT_SIZE + " INTEGER NOT NULL,"
                + INSPECTION_LABEL_COLUMN_INSPECTION_LEVEL + " INTEGER NOT NULL,"
                + INSPECTION_LABEL_COLUMN_SAMPLE_CODE + " TEXT NOT NULL "
                + ")";
        // qualityLevel is the only REAL column in the schema; InspectionLabelRepository reads it
        // with getDouble.
        String qualityLabelTableCreateQuery = "CREATE TABLE " + QUALITY_LABEL_TABLE_NAME + " ("
                + QUALITY_LABEL_COLUMN_ID + " INTEGER NOT NULL,"
                + QUALITY_LABEL_COLUMN_SAMPLE_CODE + " TEXT NOT NULL,"
                + QUALITY_LABEL_COLUMN_SAMPLE_SIZE + " INTEGER NOT NULL,"
                + QUALITY_LABEL_COLUMN_QUALITY_LEVEL + " REAL NOT NULL,"
                + QUALITY_LABEL_COLUMN_NO_ACCEPTED_DEFECTS + " INTEGER NOT NULL "
                + ")";
        // SQLiteOpenHelper runs onCreate inside a transaction. If any of these statements throws,
        // every table created before it is rolled back and no version is stored, so the next open
        // tries onCreate again.
        db.execSQL(productTableCreateQuery);
        db.execSQL(dimensionTableCreateQuery);
        db.execSQL(checkpointTableCreateQuery);
        db.execSQL(defectTableCreateQuery);
        db.execSQL(unitTableCreateQuery);
        db.execSQL(reportTableCreateQuery);
        db.execSQL(draftTableCreateQuery);
        db.execSQL(checkpointSkuTableCreateQuery);
        db.execSQL(inspectionLabelTableCreateQuery);
        db.execSQL(qualityLabelTableCreateQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("DatabaseHelper: ", "onUpgrade");
        // The checks are separate ifs, not else-if. A version 1 file runs this block and then the
        // version 3 block; a version 2 file runs only the second. This block uses plain ALTER
        // TABLE, so a product table that already has one of these columns makes it throw, and
        // since onUpgrade runs in a transaction, nothing from the upgrade is kept.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + PRODUCT_TABLE_NAME + " ADD COLUMN " + PRODUCT_COLUMN_HEIGHT + " TEXT");
            db.execSQL("ALTER TABLE " + PRODUCT_TABLE_NAME + " ADD COLUMN " + PRODUCT_COLUMN_LENGTH + " TEXT");
            db.execSQL("ALTER TABLE " + PRODUCT_TABLE_NAME + " ADD COLUMN " + PRODUCT_COLUMN_WIDTH + " TEXT");
            db.execSQL("ALTER TABLE " + PRODUCT_TABLE_NAME + " ADD COLUMN " + PRODUCT_COLUMN_BOX_HEIGHT + " TEXT");
            db.execSQL("ALTER TABLE " + PRODUCT_TABLE_NAME + " ADD COLUMN " + PRODUCT_COLUMN_BOX_LENGTH + " TEXT");
            db.execSQL("ALTER TABLE " + PRODUCT_TABLE_NAME + " ADD COLUMN " + PRODUCT_COLUMN_BOX_WIDTH + " TEXT");
        }
        // Every column here goes through addColumnIfMissing, so this step still works on files
        // that already have some of these columns. ADD COLUMN appends at the end, and existing
        // rows read the new column as NULL.
        if (oldVersion < 3) {
            addColumnIfMissing(db, CHECKPOINT_SKU_TABLE_NAME, CHECKPOINT_SKU_CUSTOMER_ID, "INTEGER");
            addColumnIfMissing(db, CHECKPOINT_SKU_TABLE_NAME, CHECKPOINT_SKU_CUSTOMER_NAME, "TEXT");
            addColumnIfMissing(db, CHECKPOINT_SKU_TABLE_NAME, CHECKPOINT_SKU_CATEGORY, "TEXT");
            addColumnIfMissing(db, CHECKPOINT_SKU_TABLE_NAME, CHECKPOINT_SKU_CHECKPOINT_TITLE, "TEXT");

            addColumnIfMissing(db, PRODUCT_TABLE_NAME, PRODUCT_COLUMN_API_RESPONSE, "TEXT");

            addColumnIfMissing(db, CHECKPOINT_TABLE_NAME, CHECKPOINT_COLUMN_CUSTOMER_ID, "INTEGER");
            addColumnIfMissing(db, CHECKPOINT_TABLE_NAME, CHECKPOINT_COLUMN_IS_TEXTILE, "INTEGER");
            addColumnIfMissing(db, CHECKPOINT_TABLE_NAME, CHECKPOINT_COLUMN_CUSTOMER_TITLE, "TEXT");

            addColumnIfMissing(db, DEFECT_TABLE_NAME, DEFECT_COLUMN_CUSTOMER_ID, "INTEGER");
            addColumnIfMissing(db, DEFECT_TABLE_NAME, DEFECT_COLUMN_IS_TEXTILE, "INTEGER");
            addColumnIfMissing(db, DEFECT_TABLE_NAME, DEFECT_COLUMN_CUSTOMER_TITLE, "TEXT");
            addColumnIfMissing(db, DEFECT_TABLE_NAME, DEFECT_COLUMN_IS_ACTIVE, "INTEGER");
            addColumnIfMissing(db, DEFECT_TABLE_NAME, DEFECT_COLUMN_IS_GRADER, "INTEGER");
            addColumnIfMissing(db, DEFECT_TABLE_NAME, DEFECT_COLUMN_IS_VOC, "INTEGER");
        }
    }

    /**
     * columnType is appended unquoted after the name. For example, (defect, isVoc, "INTEGER")
     * builds ALTER TABLE defect ADD COLUMN isVoc INTEGER. Every caller in this class passes
     * constants.
     */
    private void addColumnIfMissing(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        if (!columnExists(db, tableName, columnName)) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
        }
    }

    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // SQLite treats column names case-insensitively, so a stored column named
                // customerid counts as present for customerId.
                if (columnName.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
        } finally {
            // Runs on both exits, including the early return true inside the loop.
            cursor.close();
        }
        return false;
    }
}
