package com.wellevex.qualitychecker.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.db.CheckpointRepository;
import com.wellevex.qualitychecker.db.DefectRepository;
import com.wellevex.qualitychecker.db.ItemRepository;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionItemDimension;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportItem;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.fragments.FirstStepFragment;
import com.wellevex.qualitychecker.ui.fragments.SecondStepFragment;
import com.wellevex.qualitychecker.ui.fragments.ThirdStepFragment;
import com.wellevex.qualitychecker.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Hosts the four-step inspection wizard. Started from Home ("fromClass" "Home", a new report) or
 * from the drafts tab ("Draft", with "draftID"); both have written "draftReportId" already, which
 * FirstStepFragment reads to reload a draft. Activity results go to the step on screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Store is filled before the navigation host creates the first step.
        Store store = Store.getInstance();
        // This one list goes into the new report's item and into the Store, so step 3's edits
        // reach the report; do not copy it.
        List<InspectionItemDimension> dimensions = new ArrayList<>();
        // A draft that is missing or cannot be read starts a fresh report, as Home's does.
        List<InspectionItemDimension> saved = "Draft".equals(getIntent().getStringExtra("fromClass")) ? readDraftDimensions(getIntent().getStringExtra("draftID")) : null;
        // A readable draft leaves the Store's report and flags as they are; FirstStepFragment
        // reloads that report itself.
        if (saved != null) {
            dimensions = saved;
        } else {
            // A new report always has exactly one item with no checkpoints; readDraftDimensions
            // likewise reads item 0.
            InspectionReportItem item = new InspectionReportItem();
            item.setCheckPoints(new ArrayList<>());
            item.setDimensions(dimensions);
            InspectionReport report = new InspectionReport();
            List<InspectionReportItem> items = new ArrayList<>();
            items.add(item);
            report.setItems(items);
            store.setReport(report);
            store.setProducts(new ArrayList<>());
            store.setNewReportSelected(true);
            store.setNewReportPresented(true);
            store.setNewAQL(true);
        }
        store.setDimensions(dimensions);
        // The master lists are reread from the local tables on every start, for drafts and new
        // reports alike.
        store.setCheckPoints(new CheckpointRepository(this).findAll());
        store.setDefects(new DefectRepository(this).findAll());
        store.setItemUnits(new ItemRepository(this).findAll());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * The measured dimensions of a saved draft, so that step 3 edits the draft's own list; null
     * when the draft is missing or cannot be read.
     */
    private List<InspectionItemDimension> readDraftDimensions(String draftId) {
        // draftID must be a decimal number; parseLong throws NumberFormatException otherwise,
        // including for null.
        InspectionReportWrapper draft = new ReportRepository(this).findDraftReportById(Long.parseLong(draftId));
        // content is the path of the report file, not the report.
        InspectionReport report = draft == null ? null : (InspectionReport) FileUtils.readSerializedObject(draft.getContent());
        // Relies on the report having an item 0; a draft saved without dimensions gets an empty
        // list, so step 3 never sees null.
        return report == null ? null : Objects.requireNonNullElse(report.getItems().get(0).getDimensions(), new ArrayList<>());
    }

    /**
     * Step 1 starts the barcode scan, step 2 the checkpoint photos (request code = checkpoint
     * position) and step 3 its own photo codes, so the step on screen tells the results apart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The primary navigation fragment of the NavHostFragment is the step on screen.
        Fragment step = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        if (step instanceof FirstStepFragment) {
            // Returns null for request codes that are not the scanner's, so other results are
            // ignored.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                ((FirstStepFragment) step).onBarcodeScanResult(result.getContents());
            }
        } else if (step instanceof SecondStepFragment) {
            ((SecondStepFragment) step).onImagePickerResult(requestCode, resultCode, data);
        } else if (step instanceof ThirdStepFragment) {
            ((ThirdStepFragment) step).onImagePickerResult(requestCode, resultCode, data);
        }
    }
}
