/*
 * Exercises the SQLite cache under Robolectric. Old schemas are built by hand and upgraded, then
 * their column sets are compared with a fresh onCreate. Each repository is written once and read
 * twice, and report reads are interleaved with queued writes. Writes run on the shared
 * single-thread DatabaseExecutor, so the tests wait for an empty task queued after them, or poll,
 * before checking reads.
 */
package com.wellevex.qualitychecker.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.models.InspectionCheckPoint;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.models.ItemUnit;
import com.wellevex.qualitychecker.models.Product;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Only the tables onUpgrade changes are compared; the other tables are left out of the check.
     */
    private static final String[] TOUCHED = {"product", "checkpoint", "defect", "checkpoint_sku"};
    private static final String PRODUCT_V1 = "asin TEXT, parentAsin TEXT, marketplace TEXT, sku TEXT, title TEXT,"
            + " hsCode TEXT, modelNumber TEXT, itemPerBox INTEGER, smColor TEXT, smSize TEXT, smItemName TEXT,"
            + " itemPerPack INTEGER, inventory INTEGER, category TEXT, fnsku TEXT";
    /**
     * Appended to PRODUCT_V1 only for version 2.
     */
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
        // An in-memory database, so the reference schema from onCreate never touches the database
        // file under test.
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        new DatabaseHelper(context).onCreate(fresh);

        for (int version = 1; version <= 2; version++) {
            // Each version starts from an empty file; the next two lines create the database
            // directory, which openOrCreateDatabase needs.
            context.deleteDatabase("inventory");
            File file = context.getDatabasePath("inventory");
            file.getParentFile().mkdirs();
            try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
                old.execSQL("CREATE TABLE product (" + PRODUCT_V1 + (version == 2 ? PRODUCT_V2_SIZES : "")
                        + ", PRIMARY KEY (asin, marketplace, sku))");
                old.execSQL("CREATE TABLE checkpoint (id INTEGER PRIMARY KEY, title TEXT NOT NULL, category TEXT NOT NULL)");
                old.execSQL("CREATE TABLE defect (defect TEXT NOT NULL, category TEXT NOT NULL, PRIMARY KEY (defect, category))");
                // Version 2 already has customerId, the customer column that the upgrade must not
                // add a second time.
                old.execSQL("CREATE TABLE checkpoint_sku (sku TEXT NOT NULL, marketplace TEXT NOT NULL,"
                        + " checkpoint_id INTEGER NOT NULL, standard TEXT" + (version == 2 ? ", customerId INTEGER" : "")
                        + ", PRIMARY KEY (sku, marketplace, checkpoint_id))");
                // One row written before the upgrade shows whether existing data survives it.
                old.execSQL("INSERT INTO product (asin, marketplace, sku, title) VALUES (?, ?, ?, ?)",
                        new Object[]{"B0A", "US", "BD-1", "Sheet"});
                // The stored version makes the helper run onUpgrade from it to the current version
                // when it opens the file.
                old.setVersion(version);
            }

            try (DatabaseHelper helper = new DatabaseHelper(context)) {
                SQLiteDatabase upgraded = helper.getWritableDatabase();
                assertEquals(3, upgraded.getVersion());
                for (String table : TOUCHED) {
                    assertEquals("v" + version + " " + table, columns(fresh, table), columns(upgraded, table));
                }
                // boxHeight exists in version 2 but not in version 1, and apiResponse exists in
                // neither, so both are added by the upgrade.
                try (Cursor row = upgraded.rawQuery("SELECT title, boxHeight, apiResponse FROM product WHERE sku = ?",
                        new String[]{"BD-1"})) {
                    assertTrue(row.moveToFirst());
                    assertEquals("Sheet", row.getString(0));
                    // Added columns have no default, so the old row reads null in them.
                    assertNull(row.getString(1));
                    assertNull(row.getString(2));
                }
            }
        }
        fresh.close();
    }

    /**
     * Each repository keeps its handle open across calls: an insert, then the reads twice on the
     * same instance. The checkpoint comes back with its customer title, and a single product
     * written over a stored one keeps the stored sizes and apiResponse.
     */
    @Test
    public void repositoriesServeRepeatedCallsAndKeepStoredColumns() throws Exception {
        InspectionCheckPoint checkpoint = new InspectionCheckPoint();
        checkpoint.setId(7);
        checkpoint.setTitle("Seams");
        checkpoint.setCategory("Bedding");
        checkpoint.setCustomerTitle("Acme");
        CheckpointRepository checkpoints = new CheckpointRepository(context);
        checkpoints.insert(List.of(checkpoint));
        ItemUnit unit = new ItemUnit();
        unit.setId(1);
        unit.setTitle("Piece");
        ItemRepository units = new ItemRepository(context);
        units.insert(List.of(unit));
        ProductRepository products = new ProductRepository(context);
        // A list insert stores box height 12.0 and "{}"; the single insert below writes over the
        // same key with nulls in both.
        products.insert(List.of(product("Sheet", 12.0, "{}")));
        products.insert(product("Sheet set", null, null));
        DefectRepository defects = new DefectRepository(context);
        // Empty lists must be accepted and leave their tables empty, as the reads below expect.
        defects.insert(List.of());
        DimensionRepository dimensions = new DimensionRepository(context);
        dimensions.insert(List.of());
        InspectionCheckpointSkuRepository skus = new InspectionCheckpointSkuRepository(context);
        skus.insert(List.of());
        InspectionLabelRepository labels = new InspectionLabelRepository(context);
        labels.insertInspectionLabels(List.of(), List.of());
        // The executor has one thread and runs tasks in order, so once this empty task finishes,
        // every write queued above has run.
        DatabaseExecutor.getExecutor().submit(() -> { }).get();

        // A second round on the same instances fails if the first round of reads closed a
        // repository's handle.
        for (int call = 0; call < 2; call++) {
            assertEquals("Acme", checkpoints.findAll().get(0).getCustomerTitle());
            assertEquals("Piece", units.findAll().get(0).getTitle());
            // Found by sku "BD-1"; the overwrite gave the new title but kept box height 12.0 and
            // "{}".
            Product stored = products.getProductBySkuOrModelNumber("BD-1", "US").get(0);
            assertEquals("Sheet set", stored.getTitle());
            assertEquals(12.0, stored.getBoxHeight(), 0);
            assertEquals("{}", stored.getApiResponse());
            assertEquals("Sheet set", products.getProduct("B0A", "US", "BD-1").getTitle());
            assertTrue(products.isProductExists("BD-1"));
            assertTrue(products.isProductTableNotEmpty());
            assertTrue(defects.findAll().isEmpty());
            assertTrue(dimensions.findByCategory("Bedding").isEmpty());
            assertTrue(skus.findBySkuAndMarketplace("BD-1", "US").isEmpty());
            assertTrue(skus.findAll().isEmpty());
            assertTrue(labels.getInspectionLabels().isEmpty());
        }
    }

    /**
     * Reads on the caller's thread between queued writes on one ReportRepository: no write is lost.
     */
    @Test
    public void reportReadsBetweenWritesLoseNoWrite() throws Exception {
        ReportRepository reports = new ReportRepository(context);
        for (int i = 0; i < 10; i++) {
            // Each insert is queued while findAllUnsynced reads on the test thread between them.
            reports.insert(new InspectionReportWrapper(0L, "report-" + i, false));
            reports.findAllUnsynced();
        }
        // Polls for up to 15 seconds while idling the main looper; a count of 10 means every
        // queued insert landed.
        TestPortal.await(() -> reports.getAllSavedPaths().size() == 10);
    }

    /**
     * Every product uses the same key (B0A, US, BD-1), so later writes replace earlier ones.
     */
    private static Product product(String title, Double boxHeight, String apiResponse) {
        Product product = new Product();
        product.setAsin("B0A");
        product.setMarketplace("US");
        product.setSku("BD-1");
        product.setTitle(title);
        product.setBoxHeight(boxHeight);
        product.setApiResponse(apiResponse);
        return product;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new TreeSet<>();
        // Column 1 of table_info holds the column name, and the TreeSet makes the comparison
        // ignore column order.
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(1));
            }
        }
        return names;
    }
}
