/*
 * Drives the first step of an inspection report: it shows product and packing data, takes counts,
 * measurements and AQL settings, and writes every edit into item 0 of the report held by the Store
 * singleton. On creation it reads a draft id from the "login_prefs" preferences and, if the id is
 * positive, deserializes that draft into Store before the views are bound and filled. Looking up a
 * SKU (typed, scanned into the field, or reloaded from a draft) refreshes Store's products,
 * checkpoints, checkpoint SKUs and dimensions, and refills the spinners. Checked pieces plus the
 * inspection and quality levels give a sample code, a sample size and accepted defect limits
 * through the label tables; typing a sample size runs that lookup backwards. The buttons save a
 * draft locally, move to the second step, search, scan, show item history, or close the activity,
 * and three Store flags decide whether counts are recomputed or restored.
 */
package com.wellevex.qualitychecker.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.apiservice.ApiService;
import com.wellevex.qualitychecker.apiservice.ApiServiceFactory;
import com.wellevex.qualitychecker.db.CheckpointRepository;
import com.wellevex.qualitychecker.db.DimensionRepository;
import com.wellevex.qualitychecker.db.InspectionCheckpointSkuRepository;
import com.wellevex.qualitychecker.db.InspectionLabelRepository;
import com.wellevex.qualitychecker.db.ProductRepository;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionCheckPoint;
import com.wellevex.qualitychecker.models.InspectionCheckpointSku;
import com.wellevex.qualitychecker.models.InspectionDimension;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;
import com.wellevex.qualitychecker.models.InspectionLabel;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportItem;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.models.Product;
import com.wellevex.qualitychecker.models.QualityLabel;
import com.wellevex.qualitychecker.models.callback.SaveDraftReportCallback;
import com.wellevex.qualitychecker.notification.NotificationHelper;
import com.wellevex.qualitychecker.service.InspectionReportService;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.activities.ModernScannerActivity;
import com.wellevex.qualitychecker.ui.adapter.ItemHistoryAdapter;
import com.wellevex.qualitychecker.utils.FileUtils;
import com.wellevex.qualitychecker.utils.ProductMapper;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves all six buttons registered in onCreateView and branches on the view id. Every
 * listener here reads or writes store.getReport().getItems().get(0), so the report and its first
 * item must exist before the view is created.
 */
public class FirstStepFragment extends Fragment implements View.OnClickListener {

    private Spinner marketplace;
    /**
     * boxCarton, itemPerBox, pieces and packagingDetails show presented totals that
     * populateItemPresentedDetails derives from the first product; they are also what the carton
     * watchers check for emptiness before deriving selected counts.
     */
    private EditText boxCarton;
    private EditText itemPerBox;
    private EditText pieces;
    private EditText packagingDetails;
    /**
     * Cartons the inspector selected; its watcher derives packs and pieces into itemPerBoxSelected
     * and piecesSelected, whose own watchers store those numbers on the item.
     */
    private EditText boxCartonSelected;
    /**
     * Sample size field that works in both directions: trackSampleCode writes into it, and user
     * edits trigger the reverse lookup in trackSampleCodeFromSampleSize unless
     * isAQLProgrammaticChange is set.
     */
    private EditText aqlSampleSize;
    private EditText cartonWeight;
    private EditText cartonLength;
    private EditText cartonWidth;
    private EditText cartonHeight;
    private EditText packWeight;
    private EditText packLength;
    private EditText packWidth;
    private EditText packHeight;
    /**
     * Checked counterparts of the selected counts; the text of checkedPiecesSelected is the lot
     * quantity handed to trackSampleCode.
     */
    private EditText checkedBoxCartonSelected;
    private EditText checkedItemPerBoxSelected;
    private EditText checkedPiecesSelected;
    private EditText itemPerBoxSelected;
    private EditText piecesSelected;
    private EditText sku;
    private Button leftFab;
    private Button rightFab;
    private Button btnDraft;
    private TextView profileName;
    private ImageView profileImage;
    private Spinner title;
    private Spinner color;
    private Spinner size;
    private Spinner modelNumber;
    private NavController navController;
    private CheckBox fri;
    private CheckBox refri;
    /**
     * Process-wide singleton shared with the other steps; it carries the report, product list,
     * checkpoint SKUs, dimensions and the three recompute flags.
     */
    private Store store;

    private InspectionReportService inspectionReportService;
    private Spinner sp_inspectionLevel;
    private Spinner sp_qLevelMajor;
    private Spinner sp_qLevelMinor;
    /**
     * Read-only labels beside the entered measurements, filled by setDimensionsFromCosmos from the
     * first product's box and item dimensions.
     */
    TextView txt_carton_height_cosmos;
    TextView txt_carton_width_cosmos;
    TextView txt_carton_length_cosmos;
    TextView txt_pack_height_cosmos;
    TextView txt_pack_width_cosmos;
    TextView txt_pack_length_cosmos;
    /**
     * Placeholder lists shown until a non-empty product list replaces them in the populate
     * methods. The marketplace placeholder text is the value onClick refuses when saving a draft
     * or moving on.
     */
    List<String> sizes = Collections.singletonList("[Size]");
    List<String> colors = Collections.singletonList("[Color]");
    List<String> titles = Collections.singletonList("[Title]");
    List<String> modelNumbers = Collections.singletonList("[Model Number]");
    List<String> marketplaces = Collections.singletonList("[ Marketplace ]");
    /**
     * Spinner choices; populateInspectionSpinners matches String.valueOf of the stored numbers
     * against them, so a level of 2 gives "2" at index 1 and a major level of 2.5 gives "2.5" at
     * index 2.
     */
    String[] inspectionLevelArray = {"1", "2", "3"};
    String[] inspectionLevelQuality = {"1.0", "1.5", "2.5", "4.0"};
    /**
     * Spinner values kept as strings and parsed again in the checked-pieces and sample-size
     * watchers; they stay null until a draft or a spinner callback sets them, and a parse of null
     * there ends in the surrounding catch.
     */
    String inspectionLevel;
    String qualityLevelMajor;
    String qualityLevelMinor;
    /**
     * Preferences file holding the draft id that decides whether onCreateView reopens a draft, and
     * the user name shown in the header.
     */
    SharedPreferences sharedPreferences;
    private ApiService apiService;
    private Button showHistoryBtn;
    private ImageButton scanBtn;

    private Spinner sectionSpinner;
    private ImageButton searchSku;
    TextView txtVersion;
    TextView txtProductionType;
    TextView txtTesting;
    /**
     * False until the first selection callback of each spinner. The first callback only records
     * the value; later ones, which come from the user, also clear the checked counts and the
     * sample size so they are entered again for the new level.
     */
    boolean userSpInspection = false;
    boolean userSpMajor = false;
    boolean userSpMinor = false;
    /**
     * Set around every programmatic setText on aqlSampleSize so its watcher stores the number
     * without running the reverse lookup, which would otherwise overwrite the defect limits just
     * computed.
     */
    boolean isAQLProgrammaticChange = false;

    /**
     * Section choices: populateSections offers the first list for production type ids 1 and 2 and
     * the second for id 3; none contain spaces, so the space-stripped section equals the shown
     * text.
     */
    private static final List<String> TEXTILE_SECTIONS = Arrays.asList(
            "Comforter&MattressPad", "Bedding", "Blanket&TableLinen", "Pillow", "TerryTowel", "Garments", "MattressProtector"
    );
    private static final List<String> NON_TEXTILE_SECTIONS = Arrays.asList(
            "Plastic", "Cookware", "Care&Metalware", "CastIron"
    );

    /**
     * Backing list of the section spinner. It is reset to the single "Select Section" entry in
     * initializeViews and refilled in populateSections; populateInspectionSpinners looks up the
     * draft section in it by its shown text.
     */
    ArrayList<String> sectionArrayList = new ArrayList<>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_first_step, container, false);
        // The stored draft id is parsed as a decimal long: a value above 0 reopens that draft,
        // while 0, the value written after a draft save, keeps the report already in Store.
        sharedPreferences = getContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        String draftReportId = sharedPreferences.getString("draftReportId", null);
        long draftId = Long.parseLong(draftReportId);
        store = Store.getInstance();

        if (draftId > 0) {
            ReportRepository reportRepository = new ReportRepository(getContext());
            InspectionReportWrapper draftWrapper = reportRepository.findDraftReportById(draftId);
            // Null when the draft row is missing or the stored file can't be read or deserialized.
            InspectionReport draftReport = getSingleReport(draftWrapper);

            if (draftReport == null) {
                // As with no draft id: the fresh report MainActivity started for it stays.
                draftId = 0;
            } else {
                store.setReport(draftReport);
                // Copied as strings before any spinner fires, so the checked-pieces watcher can
                // parse the levels while fields are prefilled.
                inspectionLevel = String.valueOf(store.getReport().getItems().get(0).getInspectionLevel());
                qualityLevelMajor = String.valueOf(store.getReport().getItems().get(0).getMajorQualityLevel());
                qualityLevelMinor = String.valueOf(store.getReport().getItems().get(0).getMinorQualityLevel());
            }
        }

        // Must run before anything below touches a view; every view field is null until then.
        initializeViews(root);

        apiService = ApiServiceFactory.getApiService();
        inspectionReportService = InspectionReportService.getInstance();

        leftFab.setOnClickListener(this);
        rightFab.setOnClickListener(this);
        searchSku.setOnClickListener(this);
        btnDraft.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        showHistoryBtn.setOnClickListener(this);

        txtVersion = root.findViewById(R.id.txt_version);
        // Bound here, but still before populateItem, which calls setProductionTypeTitle and needs
        // txtProductionType.
        txtProductionType = root.findViewById(R.id.txt_production_type);
        // Builds the marketplace, level, quality and section adapters (initialLoadCall true) and
        // fills product fields from the products already in Store.
        populateItem(store.getProducts(), true);
        // Runs before the fri/refri listeners are attached, so setting the checkboxes from the
        // report doesn't write back into it.
        prePopulateData(store.getProducts());

        updateProfileViews();
        setAppVersion();
        // For a reopened draft, the lookup uses the FNSKU that prePopulateData put in the field.
        // Because it equals the stored FNSKU and checkpoints exist, the saved checkpoint answers
        // are kept. Checkpoint SKUs are cleared and fetched again with the draft's SKU and
        // marketplace, and the spinners are reselected because populateItem replaced their
        // adapters.
        if (draftId > 0) {
            if (sku.getText() != null) {
                populateProductDataOnSelection(sku.getText().toString(), "", true);
                store.setCheckpointSkus(new ArrayList<>());
                populateSkuCheckpointsParams(store.getReport().getItems().get(0).getSku(), store.getReport().getItems().get(0).getMarketplace());
            }
            populateInspectionSpinners();

        }

        // fri and refri behave as a pair: checking either one unchecks the other, and unchecking
        // either one checks the other. For example, checking fri stores true and unchecks refri.
        // refri's listener then asks for fri to be checked, but fri already is, so no further
        // callback fires and the report ends with fri true.
        fri.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                store.getReport().setFri(true);
                refri.setChecked(false);
            } else {
                store.getReport().setFri(false);
                refri.setChecked(true);
            }
        });

        refri.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                store.getReport().setFri(false);
                fri.setChecked(false);
            } else {
                store.getReport().setFri(true);
                fri.setChecked(true);
            }
        });

        // Choosing a marketplace repeats the product lookup for the stored FNSKU limited to that
        // marketplace. initialLoadCall is false so the marketplace adapter isn't rebuilt inside
        // its own callback, and checkpoint SKUs are fetched for the new pair.
        marketplace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) != null) {
                    String selectedMarketplace = parent.getItemAtPosition(position).toString();
                    store.getReport().getItems().get(0).setMarketplace(selectedMarketplace);
                    System.out.println(selectedMarketplace);
                    populateProductDataOnSelection(store.getReport().getItems().get(0).getFnsku(), selectedMarketplace, false);
                    populateSkuCheckpointsParams(store.getReport().getItems().get(0).getSku(), selectedMarketplace);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                store.getReport().getItems().get(0).setMarketplace("");
            }

        });

        sp_inspectionLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) != null) {
                    inspectionLevel = parent.getItemAtPosition(position).toString();
                    // Parsed as a double and cast, so "2" stores level 2 as a long.
                    store.getReport().getItems().get(0).setInspectionLevel((long) Double.parseDouble(inspectionLevel));

                    if (userSpInspection) {
                        // Only user changes get here; the checked counts and sample size were
                        // computed for the old level and are cleared so the chain runs again from
                        // new input.
                        checkedBoxCartonSelected.setText("");
                        checkedItemPerBoxSelected.setText("");
                        checkedPiecesSelected.setText("");

                        isAQLProgrammaticChange = true;
                        aqlSampleSize.setText("");
                        isAQLProgrammaticChange = false;
                    }
                    userSpInspection = true;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                store.getReport().getItems().get(0).setInspectionLevel(0);
            }
        });

        sp_qLevelMajor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) != null) {
                    qualityLevelMajor = parent.getItemAtPosition(position).toString();
                    // Stored as a double, so "2.5" becomes 2.5 and later matches quality rows with
                    // getQualityLevel() == 2.5 in the sample lookups.
                    store.getReport().getItems().get(0).setMajorQualityLevel(Double.parseDouble(qualityLevelMajor));

                    if (userSpMajor) {
                        checkedBoxCartonSelected.setText("");
                        checkedItemPerBoxSelected.setText("");
                        checkedPiecesSelected.setText("");

                        isAQLProgrammaticChange = true;
                        aqlSampleSize.setText("");
                        isAQLProgrammaticChange = false;
                    }
                    userSpMajor = true;

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                store.getReport().getItems().get(0).setMajorQualityLevel(0.0);
            }
        });

        sp_qLevelMinor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) != null) {
                    qualityLevelMinor = parent.getItemAtPosition(position).toString();
                    store.getReport().getItems().get(0).setMinorQualityLevel(Double.parseDouble(qualityLevelMinor));

                    if (userSpMinor) {
                        checkedBoxCartonSelected.setText("");
                        checkedItemPerBoxSelected.setText("");
                        checkedPiecesSelected.setText("");

                        isAQLProgrammaticChange = true;
                        aqlSampleSize.setText("");
                        isAQLProgrammaticChange = false;
                    }
                    userSpMinor = true;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                store.getReport().getItems().get(0).setMinorQualityLevel(0.0);
            }
        });

        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("ClickableViewAccessibility")
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The section is stored with spaces removed, so "Select Section" becomes
                // "SelectSection", the value the Next button rejects. The unstripped text is kept
                // separately so populateSections and populateInspectionSpinners can find it again
                // by indexOf.
                String selectedItem = parent.getItemAtPosition(position).toString();
                selectedItem = selectedItem.trim().replace(" ", "");
                store.getReport().getItems().get(0).setSection(selectedItem);
                store.getReport().getItems().get(0).setSectionForDraft(parent.getItemAtPosition(position).toString());


            }

            public void onNothingSelected(AdapterView<?> parent) {

                store.getReport().getItems().get(0).setSection("");
                store.getReport().getItems().get(0).setSectionForDraft("");
            }
        });

        // Title, model number, color and size copy the chosen text onto item 0 and store "" when
        // nothing is selected; the populate methods also write the first value directly after
        // setting an adapter.
        title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) != null) {
                    String selectedTitle = parent.getItemAtPosition(position).toString();
                    store.getReport().getItems().get(0).setTitle(selectedTitle);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                store.getReport().getItems().get(0).setTitle("");
            }
        });

        modelNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) != null) {
                    String selectedModelNumber = parent.getItemAtPosition(position).toString();
                    store.getReport().getItems().get(0).setModelNumber(selectedModelNumber);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                store.getReport().getItems().get(0).setModelNumber("");
            }
        });

        color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) != null) {
                    String selectedColor = parent.getItemAtPosition(position).toString();
                    store.getReport().getItems().get(0).setSmColor(selectedColor);
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
                store.getReport().getItems().get(0).setSmColor("");
            }
        });

        size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getItemAtPosition(position) != null) {
                    String selectedSize = parent.getItemAtPosition(position).toString();
                    store.getReport().getItems().get(0).setSmSize(selectedSize);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                store.getReport().getItems().get(0).setSmSize("");
            }
        });

        boxCartonSelected.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Any text that isn't a whole number, including the empty field, lands in the
                // catch, which zeroes the cartons and sets the new-report flag so the next valid
                // entry is recomputed.
                try {
                    int cartonsSelected = Integer.parseInt(s.toString());
                    if (!itemPerBox.getText().toString().isEmpty() && !pieces.getText().toString().isEmpty()) {
                        // Factors come from Store's first product, not from the presented fields,
                        // which are only checked for being non-empty.
                        int packsPerBox = (int) store.getProducts().get(0).getItemPerBox();
                        int piecesPerPack = (int) store.getProducts().get(0).getItemPerPack();

                        // Example: 4 cartons with 6 packs per box and 2 pieces per pack give 24
                        // packs and 48 pieces; each setText below fires the packs and pieces
                        // watchers that store these counts.
                        int totalPacks = cartonsSelected * packsPerBox;
                        int totalPieces = totalPacks * piecesPerPack;
                        if (store.isNewReportSelected()) {
                            itemPerBoxSelected.setText(String.valueOf(totalPacks));
                            piecesSelected.setText(String.valueOf(totalPieces));
                        } else {
                            itemPerBoxSelected.setText(String.valueOf(store.getReport().getItems().get(0).getPacksSelected()));
                            piecesSelected.setText(String.valueOf(store.getReport().getItems().get(0).getPiecesSelected()));
                        }
                    } else {
                        Toast.makeText(getContext(), "Enter Item/Pieces Per box", Toast.LENGTH_SHORT).show();
                    }
                    store.getReport().getItems().get(0).setCartonsSelected(Integer.parseInt(s.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    store.getReport().getItems().get(0).setCartonsSelected(0);
                    store.setNewReportSelected(true);
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });

        checkedBoxCartonSelected.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    // Same derivation as the selected cartons, giving checked packs and pieces.
                    // Writing checkedPiecesSelected starts the sample code lookup.
                    int cartonsSelected = Integer.parseInt(s.toString());
                    if (!itemPerBox.getText().toString().isEmpty() && !pieces.getText().toString().isEmpty()) {
                        int packsPerBox = (int) store.getProducts().get(0).getItemPerBox();
                        int piecesPerPack = (int) store.getProducts().get(0).getItemPerPack();

                        int totalPacks = cartonsSelected * packsPerBox;
                        int totalPieces = totalPacks * piecesPerPack;
                        if (store.isNewReportPresented()) {
                            checkedItemPerBoxSelected.setText(String.valueOf(totalPacks));
                            checkedPiecesSelected.setText(String.valueOf(totalPieces));
                        } else {
                            checkedItemPerBoxSelected.setText(String.valueOf(store.getReport().getItems().get(0).getCheckedPacksSelected()));
                            checkedPiecesSelected.setText(String.valueOf(store.getReport().getItems().get(0).getCheckedPiecesSelected()));
                        }
                    } else {
                        Toast.makeText(getContext(), "Enter Item/Pieces Per box", Toast.LENGTH_SHORT).show();
                    }
                    store.getReport().getItems().get(0).setCheckedCartonsSelected(Integer.parseInt(s.toString()));
                } catch (Exception e) {
                    // An unparsable entry sets all three flags, so the next valid checked count
                    // both recomputes the counts and lets trackSampleCode write a new sample size
                    // and defect limits.
                    store.getReport().getItems().get(0).setCheckedCartonsSelected(0);
                    store.setNewReportPresented(true);
                    store.setNewReportSelected(true);
                    store.setNewAQL(true);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        itemPerBoxSelected.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    // Empty or non-numeric text stores 0 packs.
                    store.getReport().getItems().get(0).setPacksSelected(Integer.parseInt(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setPacksSelected(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        checkedItemPerBoxSelected.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    store.getReport().getItems().get(0).setCheckedPacksSelected(Integer.parseInt(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setCheckedPacksSelected(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        piecesSelected.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    store.getReport().getItems().get(0).setPiecesSelected(Integer.parseInt(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setPiecesSelected(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        checkedPiecesSelected.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // The count is stored first; the lookup below uses the same text as the lot
                // quantity, together with the current level strings.
                try {
                    store.getReport().getItems().get(0).setCheckedPiecesSelected(Integer.parseInt(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setCheckedPiecesSelected(0);
                }
                try {
                    if (!s.toString().isEmpty() && s.toString() != null) {
                        // Chain from a checked carton entry: cartons give checked pieces, and the
                        // pieces with the level and the major and minor quality levels give the
                        // sample code and sample size.
                        trackSampleCode(Integer.parseInt(s.toString()), (int) Double.parseDouble(inspectionLevel), Double.parseDouble(qualityLevelMajor), Double.parseDouble(qualityLevelMinor));
                    } else {
                        // An emptied pieces field clears the sample size field, guarded so the
                        // reverse lookup doesn't run on an empty value.
                        isAQLProgrammaticChange = true;
                        aqlSampleSize.setText("");
                        isAQLProgrammaticChange = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Each measurement field stores its float on the item as it is typed; an empty or
        // unparsable text stores 0, which populateItemPresentedDetails later shows as an empty
        // field.
        cartonWeight.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                try {
                    store.getReport().getItems().get(0).setCartonWeight(Float.parseFloat(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setCartonWeight(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        cartonLength.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                try {
                    store.getReport().getItems().get(0).setCartonLength(Float.parseFloat(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setCartonLength(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        cartonWidth.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                try {
                    store.getReport().getItems().get(0).setCartonWidth(Float.parseFloat(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setCartonWidth(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        cartonHeight.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                try {
                    store.getReport().getItems().get(0).setCartonHeight(Float.parseFloat(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setCartonHeight(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        packWeight.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                try {
                    store.getReport().getItems().get(0).setPackWeight(Float.parseFloat(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setPackWeight(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        packLength.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                try {
                    store.getReport().getItems().get(0).setPackLength(Float.parseFloat(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setPackLength(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        packWidth.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                try {
                    store.getReport().getItems().get(0).setPackWidth(Float.parseFloat(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setPackWidth(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        packHeight.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                try {
                    store.getReport().getItems().get(0).setPackHeight(Float.parseFloat(s.toString()));
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setPackHeight(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        aqlSampleSize.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Stored even during programmatic changes, so the item always matches the
                    // field; an empty field fails to parse and stores 0 through the catch.
                    store.getReport().getItems().get(0).setSampleSize(Long.parseLong(s.toString()));
                    // Skip AQL update for programmatic changes (avoids circular updates)
                    if (isAQLProgrammaticChange) {
                        return;
                    }
                    if (!s.toString().isEmpty() && s.toString() != null) {
                        // Only user edits reach here: the typed sample size picks a sample code
                        // and the matching defect limits.
                        trackSampleCodeFromSampleSize(
                                (int) Double.parseDouble(s.toString()),
                                Double.parseDouble(qualityLevelMajor),
                                Double.parseDouble(qualityLevelMinor));
                    }
                } catch (Exception e) {
                    store.getReport().getItems().get(0).setSampleSize(0);
                }
            }

            public void afterTextChanged(Editable s) {}
        });


        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches the same singleton again; onCreateView already used it before this runs.
        store = Store.getInstance();
    }

    @Override
    public void onClick(View v) {
        // Looked up on every click because the view exists only after onCreateView.
        navController = Navigation.findNavController(requireView());
        if (v.getId() == R.id.button_draft_first) {

            // Clearing the three flags means that, when these fields are refilled later, the
            // stored counts and sample size are restored rather than recomputed.
            store.setNewReportPresented(false);
            store.setNewReportSelected(false);
            store.setNewAQL(false);

            // Pattern gives the full month name, day, year and a 12-hour time with an AM/PM marker
            // in the device locale.
            String currentDate = new SimpleDateFormat("MMMM dd, yyyy hh:mm a", Locale.getDefault()).format(new Date());
            store.getReport().setDraftReportTime(currentDate);
            // A draft needs both a SKU in the field and a marketplace other than the placeholder;
            // a marketplace emptied by onNothingSelected passes this check.
            if (!sku.getText().toString().isEmpty() && !store.getReport().getItems().get(0).getMarketplace().equalsIgnoreCase("[ Marketplace ]")) {
                if (store.getReport() != null) {
                    inspectionReportService.saveDraftInLocalDb(getContext(), store.getReport(), new SaveDraftReportCallback() {
                        @Override
                        public void onSuccess() {
                            // The callback may arrive off the main thread, so the toast and
                            // preference write are posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                // The user may have left the screen by now.
                                if (getContext() == null) return;
                                SharedPreferences sharedPreferences = getContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Resetting the id to "0" makes the next onCreateView start from
                                // the report already in Store instead of reopening this draft.
                                editor.putString("draftReportId", "0");
                                editor.apply();
                                NotificationHelper.showNotification(Objects.requireNonNull(getContext()), "Utopia QA App", "Report is successfully drafted");
                                Toast.makeText(getContext(), "Report Saved as Draft", Toast.LENGTH_SHORT).show();
                            });
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (getContext() == null) return;
                                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                                NotificationHelper.showNotification(Objects.requireNonNull(getContext()), "Utopia QA App", "Error in saving report");
                            });
                        }
                    });
                }
            } else {
                Toast.makeText(getContext(), "Please enter or scan sku details", Toast.LENGTH_SHORT).show();
            }
        }

        if (v.getId() == R.id.button_left_frag_1 && getActivity() != null) {
            alertCloseDialog(getActivity());

        }

        if (v.getId() == R.id.button_right_frag_1) {
            // Moving on needs a SKU, a real marketplace and a chosen section; "SelectSection" is
            // the space-stripped placeholder stored by the section listener.
            if (!sku.getText().toString().isEmpty() && !store.getReport().getItems().get(0).getMarketplace().equalsIgnoreCase("[ Marketplace ]")) {

                if (store.getReport().getItems().get(0).getSection().equalsIgnoreCase("SelectSection")) {
                    Toast.makeText(getContext(), "Please select section", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The flags are cleared only after navigating, so returning to this step restores
                // the entered counts.
                navController.navigate(R.id.action_firstStepFragment_to_secondStepFragment);
                store.setNewReportPresented(false);
                store.setNewReportSelected(false);
                store.setNewAQL(false);
            } else {
                Toast.makeText(getContext(), "Please enter or scan sku details", Toast.LENGTH_SHORT).show();
            }
        }

        if (v.getId() == R.id.search_sku_btn) {
            if (sku.getText() != null && !sku.getText().toString().isEmpty()) {
                ProductRepository productRepository = new ProductRepository(getContext());
                // Existence is checked with the untrimmed field text, while the lookup below trims
                // it.
                if (productRepository.isProductExists(sku.getText().toString())) {
                    sku.setBackgroundResource(R.drawable.et_border_fnsku);
                    sku.setError(null);
                    // initialLoadCall true rebuilds the marketplace list for the new SKU. The
                    // checkpoint SKU list is emptied first, so if the new item lacks a SKU or
                    // marketplace, Store holds an empty list instead of the previous product's.
                    populateProductDataOnSelection(sku.getText().toString(), "", true);
                    store.setCheckpointSkus(new ArrayList<>());
                    populateSkuCheckpointsParams(store.getReport().getItems().get(0).getSku(), store.getReport().getItems().get(0).getMarketplace());
                } else {
                    Toast.makeText(getContext(), "Product not found", Toast.LENGTH_SHORT).show();
                    sku.setBackgroundResource(R.drawable.et_border_fnsku_error);
                    sku.setError("Product not found");
                }
            }

        }
        if (v.getId() == R.id.scan_sku_btn) {
            // Built with the host activity, so the scan result goes to that activity's result
            // callback, not to this fragment.
            IntentIntegrator integrator = new IntentIntegrator(getActivity());
            integrator.setCaptureActivity(ModernScannerActivity.class);

            integrator.setOrientationLocked(true); // Lock orientation
            integrator.setBarcodeImageEnabled(true); // Enable saving barcode image
            integrator.initiateScan();
        }

        if (v.getId() == R.id.button_show_history) {
            openItemHistoryDialog();
        }

    }

    /**
     * Replaces Store's checkpoint SKUs only when both keys are non-empty; otherwise the current
     * list is left as it is.
     */
    private void populateSkuCheckpointsParams(String sku, String marketplace) {
        if (sku != null && !sku.isEmpty() && marketplace != null && !marketplace.isEmpty()) {
            InspectionCheckpointSkuRepository repo = new InspectionCheckpointSkuRepository(getContext());
            List<InspectionCheckpointSku> checkpointSkus = repo.findBySkuAndMarketplace(sku, marketplace);
            System.out.println(checkpointSkus);
            store.setCheckpointSkus(checkpointSkus);
        }
    }

    /**
     * Looks the SKU up by SKU or model number, using the marketplace when one is given. With no match, an
     * empty Product stands in, so the SKU and ASIN become whatever an empty Product holds, while
     * fnsku keeps the trimmed input.
     */
    private void populateProductDataOnSelection(String selectedSku, String selectedMarketplace, boolean initialLoadCall) {
        if (selectedSku != null) {
            final String fnsku = selectedSku.trim();
            ProductRepository productRepository = new ProductRepository(getContext());
            // An empty marketplace is passed on initial and search lookups; only the marketplace
            // listener narrows by a chosen marketplace.
            List<Product> filteredProductDataList = productRepository.getProductBySkuOrModelNumber(fnsku, selectedMarketplace);
            System.out.println(filteredProductDataList);
            Product firstProduct = filteredProductDataList.stream().findFirst().orElse(new Product());
            // Only another looked-up text, or an item with no checkpoints yet, gets a fresh checkpoint
            // list; a draft reload or a marketplace choice keeps the answers already given.
            List<InspectionItemCheckPoint> checkPoints = store.getReport().getItems().get(0).getCheckPoints();
            // Computed before setFnsku below; after that call the comparison would always see
            // equal values and never rebuild the checkpoints.
            boolean newCheckPoints = !Objects.equals(store.getReport().getItems().get(0).getFnsku(), fnsku) || checkPoints == null || checkPoints.isEmpty();
            store.getReport().getItems().get(0).setSku(firstProduct.getSku());
            store.getReport().getItems().get(0).setAsin(firstProduct.getAsin());
            store.getReport().getItems().get(0).setFnsku(fnsku);
            populateItem(filteredProductDataList, initialLoadCall);
            if (newCheckPoints) {
                filterCheckPoints(firstProduct);
            }
            // Store's product list changes only after the views are refilled, and the carton
            // watchers read it for their factors.
            store.setProducts(filteredProductDataList);

            // Without a category the previous dimension list in Store stays.
            if (firstProduct.getCategory() != null) {
                DimensionRepository dimensionRepository = new DimensionRepository(getContext());
                List<InspectionDimension> dimensions = dimensionRepository.findByCategory(firstProduct.getCategory());
                store.setDimensionList(dimensions);
            }
        }
    }

    /**
     * Rebuilds the section choices for one product: production type id 3 gives the non-textile
     * list, ids 1 and 2 give the textile list, and a null or other id leaves only the placeholder.
     * Setting a new adapter selects the first entry, so a draft's section is selected again when
     * it is present in the new list.
     */
    private void populateSections(Product product) {
        sectionArrayList.clear();
        sectionArrayList.add("Select Section");

        Integer productionTypeId = ProductMapper.getProductionTypeId(product);
        if (productionTypeId != null) {
            if (productionTypeId == 3) {
                sectionArrayList.addAll(NON_TEXTILE_SECTIONS);
            } else if (productionTypeId == 1 || productionTypeId == 2) {
                sectionArrayList.addAll(TEXTILE_SECTIONS);
            }
        }

        ArrayAdapter<String> sectionsAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, sectionArrayList);
        sectionSpinner.setAdapter(sectionsAdapter);

        String selectedSection = store.getReport().getItems().get(0).getSectionForDraft();
        if (selectedSection != null && !selectedSection.isEmpty()) {
            int spinnerPosition = sectionArrayList.indexOf(selectedSection);
            if (spinnerPosition >= 0) {
                sectionSpinner.setSelection(spinnerPosition);
            }
        }
    }

    /**
     * Replaces item 0's checkpoints with a fresh unchecked set. Each entry starts with no remarks
     * and empty defect, severity and quantity lists.
     */
    private void filterCheckPoints(Product firstProduct) {
        CheckpointRepository checkPointRepository = new CheckpointRepository(getActivity());
        // Every stored checkpoint is filtered by the product's order category and production type
        // through shouldIncludeCheckpoint.
        List<InspectionCheckPoint> checkPointList = checkPointRepository.findAll();
        String category = ProductMapper.getOrderCategory(firstProduct);
        Log.e("OrderCategory: ", "" + category);
        String productionType = ProductMapper.getProductionType(firstProduct);
        Log.e("productionType: ", "" + productionType);

        List<InspectionCheckPoint> filteredCheckPoints = checkPointList.stream()
                .filter(checkPoint -> shouldIncludeCheckpoint(checkPoint, category, productionType))
                .collect(Collectors.toList());
        Log.e("filteredCheckPoints: ", "" + filteredCheckPoints.size());


        List<InspectionItemCheckPoint> inspectionReportCheckList = filteredCheckPoints.stream()
                .map(checkpoint -> {
                    InspectionItemCheckPoint itemCheckPoint = new InspectionItemCheckPoint();
                    itemCheckPoint.setTitle(checkpoint.getTitle());
                    itemCheckPoint.setChecked(false);
                    itemCheckPoint.setRemarks("");
                    itemCheckPoint.setDefectTitles(new ArrayList<>());
                    itemCheckPoint.setDefectSeverites(new ArrayList<>());
                    itemCheckPoint.setQuantities(new ArrayList<>());
                    return itemCheckPoint;
                })
                .collect(Collectors.toList());
        store.getReport().getItems().get(0).setCheckPoints(inspectionReportCheckList);


    }

    /**
     * Inclusion is decided from the product's category and production type together with the
     * checkpoint's customer id and textile flag. Example: category "b2b" with production type
     * "Garments" keeps checkpoints whose customer id isn't 1 and whose textile flag is true. Any
     * other pairing, or a null category or type (equalsIgnoreCase with null is false), matches no
     * branch and yields an empty checkpoint list.
     */
    private boolean shouldIncludeCheckpoint(InspectionCheckPoint checkpoint, String category, String productionType) {
        boolean isAmazon = "Amazon".equalsIgnoreCase(category);
        boolean isB2b = "b2b".equalsIgnoreCase(category);
        boolean isGarments = "Garments".equalsIgnoreCase(productionType);
        boolean isHomeTextile = "Home textile".equalsIgnoreCase(productionType);
        boolean isPlastic = "plastic".equalsIgnoreCase(productionType);
        int customerId = checkpoint.getCustomerId();
        boolean isTextile = checkpoint.getIsTextile();
        // Customer 1 gets the Amazon checkpoints, any other customer the b2b ones
        if (isAmazon && (isGarments || isHomeTextile)) {
            return customerId == 1 && isTextile;
        } else if (isAmazon && isPlastic) {
            return customerId == 1 && !isTextile;
        } else if (isB2b && (isGarments || isHomeTextile)) {
            return customerId != 1 && isTextile;
        } else if (isB2b && isPlastic) {
            return customerId != 1 && !isTextile;
        } else {
            return false;
        }
    }


    /**
     * Copies the report back into the checkboxes, SKU field and spinners. The model number and
     * title positions are the indexes of the item's values among the distinct product values; a
     * value not found gives -1, which is passed on as it is.
     */
    private void prePopulateData(List<Product> products) {
        fri.setChecked(store.getReport().getFri());
        refri.setChecked(!store.getReport().getFri());

        sku.setText(store.getReport().getItems().get(0).getFnsku());

        System.out.println(products);
        System.out.println(store.getReport().getItems().get(0));
        if (!products.isEmpty()) {
            List<String> modelNumbers = products.stream().map(Product::getModelNumber).distinct().collect(Collectors.toList());
            int modelNumberSelectedPos = modelNumbers.indexOf(store.getReport().getItems().get(0).getModelNumber());
            modelNumber.setSelection(modelNumberSelectedPos);
        }

        if (!products.isEmpty()) {
            List<String> titles = products.stream().map(Product::getTitle).distinct().collect(Collectors.toList());
            int titleSelectedPos = titles.indexOf(store.getReport().getItems().get(0).getTitle());
            title.setSelection(titleSelectedPos);
        }

        populateInspectionSpinners();
    }

    /**
     * Reselects each spinner from item 0. Example: an inspection level of 2 becomes "2", index 1;
     * a major level of 4.0 becomes "4.0", index 3. A zero level gives "0" or "0.0", which isn't in
     * the arrays and gives -1. Marketplace and section are matched against the current adapter
     * lists.
     */
    private void populateInspectionSpinners() {
        String inspLevel = String.valueOf(store.getReport().getItems().get(0).getInspectionLevel());
        // Setting the spinner to the index of the string in the array
        int positionLevelInsp = Arrays.asList(inspectionLevelArray).indexOf(inspLevel);
        sp_inspectionLevel.setSelection(positionLevelInsp);

        String selectedLevelMajor = String.valueOf(store.getReport().getItems().get(0).getMajorQualityLevel());
        // Setting the spinner to the index of the string in the array
        int selectedPositionLevelMajor = Arrays.asList(inspectionLevelQuality).indexOf(selectedLevelMajor);
        sp_qLevelMajor.setSelection(selectedPositionLevelMajor);

        String selectedLevelMinor = String.valueOf(store.getReport().getItems().get(0).getMinorQualityLevel());
        // Setting the spinner to the index of the string in the array
        int selectedPositionLevelMinor = Arrays.asList(inspectionLevelQuality).indexOf(selectedLevelMinor);
        sp_qLevelMinor.setSelection(selectedPositionLevelMinor);

        String selectedMarketPlace = store.getReport().getItems().get(0).getMarketplace();
        int selectedPositionMarketPlace = marketplaces.indexOf(selectedMarketPlace);
        marketplace.setSelection(selectedPositionMarketPlace);

        String selectedSection = store.getReport().getItems().get(0).getSectionForDraft();

        int selectedPositionSection = sectionArrayList.indexOf(selectedSection);
        sectionSpinner.setSelection(selectedPositionSection);

    }

    /**
     * Refills the product spinners and fields from one product list. Only the initial or search
     * call rebuilds the marketplace, level, quality and section adapters; sections and the
     * production type label come from the first product only.
     */
    private void populateItem(List<Product> response, boolean initialLoadCall) {
        if (initialLoadCall) {
            populateMarketplaces(response);
            System.out.println("in");
        }
        populateModelNumber(response);
        populateTitle(response);
        populateColor(response);
        populateSize(response);
        populateItemPresentedDetails(response);
        setDimensionsFromCosmos(response);

        if (!response.isEmpty()) {
            populateSections(response.get(0));
            setProductionTypeTitle(response.get(0));
        }
    }

    /**
     * The label is hidden when the mapper yields no production type.
     */
    private void setProductionTypeTitle(Product product) {
        String productionType = ProductMapper.getProductionType(product);
        if (productionType != null && !productionType.isEmpty()) {
            txtProductionType.setText(productionType);
            txtProductionType.setVisibility(View.VISIBLE);
        } else {
            txtProductionType.setVisibility(View.GONE);
        }
    }

    /**
     * The first product's box dimensions fill the carton labels and its own dimensions fill the
     * pack labels; an empty list leaves the old values shown.
     */
    private void setDimensionsFromCosmos(List<Product> response) {
        if (!response.isEmpty()) {
            txt_carton_length_cosmos.setText(String.valueOf(response.get(0).getBoxLength()));
            txt_carton_width_cosmos.setText(String.valueOf(response.get(0).getBoxWidth()));
            txt_carton_height_cosmos.setText(String.valueOf(response.get(0).getBoxHeight()));
            txt_pack_height_cosmos.setText(String.valueOf(response.get(0).getHeight()));
            txt_pack_width_cosmos.setText(String.valueOf(response.get(0).getWidth()));
            txt_pack_length_cosmos.setText(String.valueOf(response.get(0).getLength()));
        }

    }

    /**
     * Presented totals come from the first product's inventory. Example: inventory 125, 2 items
     * per pack and 6 per box give itemPerBox "125", pieces "250" and boxCarton "20", the division
     * dropping the remainder. A failure anywhere in the block leaves zeros in the three presented
     * fields and an empty packaging text.
     */
    private void populateItemPresentedDetails(List<Product> response) {
        try {
            if (!response.isEmpty()) {
                Product product = response.get(0);
                String itemPerBoxVal = String.valueOf(product.getInventory());
                String piecesVal = String.valueOf(product.getInventory() * product.getItemPerPack());
                String boxCartonVal = String.valueOf(product.getInventory() / product.getItemPerBox());
                String packagingDetailsVal = String.format("%d Item per Pack, %d Pack per Box", product.getItemPerPack(), product.getItemPerBox());


                itemPerBox.setText(itemPerBoxVal);
                pieces.setText(piecesVal);
                boxCarton.setText(boxCartonVal);
                packagingDetails.setText(packagingDetailsVal);
                // A stored 0 is shown as an empty field. For the carton fields, that empty text
                // fails to parse in their watchers, which then set the recompute flags.
                boxCartonSelected.setText(store.getReport().getItems().get(0).getCartonsSelected() != 0 ? String.valueOf(store.getReport().getItems().get(0).getCartonsSelected()) : "");
                checkedBoxCartonSelected.setText(store.getReport().getItems().get(0).getCheckedCartonsSelected() != 0 ? String.valueOf(store.getReport().getItems().get(0).getCheckedCartonsSelected()) : "");
                cartonWeight.setText(store.getReport().getItems().get(0).getCartonWeight() != 0 ? String.valueOf(store.getReport().getItems().get(0).getCartonWeight()) : "");
                cartonLength.setText(store.getReport().getItems().get(0).getCartonLength() != 0 ? String.valueOf(store.getReport().getItems().get(0).getCartonLength()) : "");
                cartonWidth.setText(store.getReport().getItems().get(0).getCartonWidth() != 0 ? String.valueOf(store.getReport().getItems().get(0).getCartonWidth()) : "");
                cartonHeight.setText(store.getReport().getItems().get(0).getCartonHeight() != 0 ? String.valueOf(store.getReport().getItems().get(0).getCartonHeight()) : "");
                packWeight.setText(store.getReport().getItems().get(0).getPackWeight() != 0 ? String.valueOf(store.getReport().getItems().get(0).getPackWeight()) : "");
                packLength.setText(store.getReport().getItems().get(0).getPackLength() != 0 ? String.valueOf(store.getReport().getItems().get(0).getPackLength()) : "");
                packWidth.setText(store.getReport().getItems().get(0).getPackWidth() != 0 ? String.valueOf(store.getReport().getItems().get(0).getPackWidth()) : "");
                packHeight.setText(store.getReport().getItems().get(0).getPackHeight() != 0 ? String.valueOf(store.getReport().getItems().get(0).getPackHeight()) : "");
                // The checked-carton text set above may already have run trackSampleCode; setting
                // the stored size last leaves the field showing the item's sample size, without
                // the reverse lookup.
                isAQLProgrammaticChange = true;
                aqlSampleSize.setText(String.valueOf(store.getReport().getItems().get(0).getSampleSize()));
                isAQLProgrammaticChange = false;
                store.getReport().getItems().get(0).setTotalPresentPieces(Long.parseLong(itemPerBoxVal));
                store.getReport().getItems().get(0).setTotalPresentPacks(Long.parseLong(piecesVal));
                store.getReport().getItems().get(0).setTotalPresentCartons(Long.parseLong(boxCartonVal));
                store.getReport().getItems().get(0).setPackingDetails(packagingDetailsVal);
            }
        } catch (Exception e) {
            itemPerBox.setText("0");
            pieces.setText("0");
            boxCarton.setText("0");
            packagingDetails.setText("");
        }
    }

    /**
     * Nulls are dropped after distinct. An all-null list leaves the spinner's previous adapter in
     * place. After a new adapter is set, its first entry is selected, and that value is stored on
     * the item at once rather than waiting for the listener.
     */
    private void populateSize(List<Product> response) {
        if (!response.isEmpty()) {
            sizes = response.stream().map(Product::getSmSize).distinct().filter(Objects::nonNull).collect(Collectors.toList());
        }
        if (!sizes.isEmpty()) {
            ArrayAdapter<String> sizeArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.custom_spinner_dropdown_item, sizes.toArray(new String[0]));
            size.setAdapter(sizeArrayAdapter);
            String selectedItem = (String) size.getSelectedItem();
            store.getReport().getItems().get(0).setSmSize(selectedItem);
        }
    }

    /**
     * Same pattern as populateSize: distinct non-null colors, the first one stored immediately
     * after the adapter is set.
     */
    private void populateColor(List<Product> response) {
        if (!response.isEmpty()) {
            colors = response.stream().map(Product::getSmColor).distinct().filter(Objects::nonNull).collect(Collectors.toList());
        }
        if (!colors.isEmpty()) {
            ArrayAdapter<String> colorArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.custom_spinner_dropdown_item, colors.toArray(new String[0]));
            color.setAdapter(colorArrayAdapter);
            String selectedItem = (String) color.getSelectedItem();
            store.getReport().getItems().get(0).setSmColor(selectedItem);
        }

    }

    /**
     * Same pattern for titles; prePopulateData later moves the selection to the item's own title.
     */
    private void populateTitle(List<Product> response) {
        if (!response.isEmpty()) {
            titles = response.stream().map(Product::getTitle).distinct().filter(Objects::nonNull).collect(Collectors.toList());

        }
        if (!titles.isEmpty()) {
            ArrayAdapter<String> titleArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, titles.toArray(new String[0]));
            title.setAdapter(titleArrayAdapter);
            String selectedItem = (String) title.getSelectedItem();
            store.getReport().getItems().get(0).setTitle(selectedItem);
        }

    }

    /**
     * Same pattern for model numbers; prePopulateData later moves the selection to the item's own
     * model number.
     */
    private void populateModelNumber(List<Product> response) {
        if (!response.isEmpty()) {
            modelNumbers = response.stream().map(Product::getModelNumber).distinct().filter(Objects::nonNull).collect(Collectors.toList());
        }

        if (!modelNumbers.isEmpty()) {
            ArrayAdapter<String> modelNumberArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, modelNumbers.toArray(new String[0]));
            modelNumber.setAdapter(modelNumberArrayAdapter);
            String selectedItem = (String) modelNumber.getSelectedItem();
            store.getReport().getItems().get(0).setModelNumber(selectedItem);
        }
    }

    /**
     * Marketplaces form the distinct non-null values of the list; unlike the other populate
     * methods, nothing is stored on the item here, because the marketplace listener does that. The
     * level, quality and section adapters are also rebuilt here, which resets their selections
     * until populateInspectionSpinners runs.
     */
    private void populateMarketplaces(List<Product> response) {
        if (!response.isEmpty()) {
            marketplaces = response.stream().map(Product::getMarketplace).distinct().filter(Objects::nonNull).collect(Collectors.toList());
        }

        if (!marketplaces.isEmpty()) {
            ArrayAdapter<String> marketplaceArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, marketplaces.toArray(new String[0]));
            marketplace.setAdapter(marketplaceArrayAdapter);
        }

        ArrayAdapter<String> inspectionLevelArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, inspectionLevelArray);
        sp_inspectionLevel.setAdapter(inspectionLevelArrayAdapter);

        ArrayAdapter<String> qualityMajorArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, inspectionLevelQuality);
        sp_qLevelMajor.setAdapter(qualityMajorArrayAdapter);

        ArrayAdapter<String> qualityMinorArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, inspectionLevelQuality);
        sp_qLevelMinor.setAdapter(qualityMinorArrayAdapter);

        ArrayAdapter<String> sectionArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, sectionArrayList);
        sectionSpinner.setAdapter(sectionArrayAdapter);
    }

    private void initializeViews(View root) {

        txt_carton_height_cosmos = root.findViewById(R.id.txt_carton_height_cosmos);
        txt_carton_width_cosmos = root.findViewById(R.id.txt_carton_width_cosmos);
        txt_carton_length_cosmos = root.findViewById(R.id.txt_carton_length_cosmos);
        txt_pack_length_cosmos = root.findViewById(R.id.txt_pack_length_cosmos);
        txt_pack_width_cosmos = root.findViewById(R.id.txt_pack_width_cosmos);
        txt_pack_height_cosmos = root.findViewById(R.id.txt_pack_height_cosmos);

        leftFab = root.findViewById(R.id.button_left_frag_1);
        rightFab = root.findViewById(R.id.button_right_frag_1);
        btnDraft = root.findViewById(R.id.button_draft_first);

        marketplace = root.findViewById(R.id.marketplace);
        sp_inspectionLevel = root.findViewById(R.id.sp_inspectionLevel);
        sp_qLevelMajor = root.findViewById(R.id.sp_qLevelMajor);
        sp_qLevelMinor = root.findViewById(R.id.sp_qLevelMinor);
        sectionSpinner = root.findViewById(R.id.section_spinner);

        sku = root.findViewById(R.id.sku);
        modelNumber = root.findViewById(R.id.model_number);
        title = root.findViewById(R.id.title);
        color = root.findViewById(R.id.color);
        size = root.findViewById(R.id.size);

        boxCarton = root.findViewById(R.id.box_carton);
        itemPerBox = root.findViewById(R.id.item_per_box);
        pieces = root.findViewById(R.id.pieces);
        packagingDetails = root.findViewById(R.id.packaging);
        boxCartonSelected = root.findViewById(R.id.box_carton_selected);
        itemPerBoxSelected = root.findViewById(R.id.item_per_box_selected);
        piecesSelected = root.findViewById(R.id.pieces_selected);
        txtTesting = root.findViewById(R.id.txtTesting);

        aqlSampleSize = root.findViewById(R.id.et_aql_sample_size);

        cartonWeight = root.findViewById(R.id.et_carton_weight);
        cartonLength = root.findViewById(R.id.et_carton_length);
        cartonWidth = root.findViewById(R.id.et_carton_width);
        cartonHeight = root.findViewById(R.id.et_carton_height);
        packWeight = root.findViewById(R.id.et_pack_weight);
        packLength = root.findViewById(R.id.et_pack_length);
        packWidth = root.findViewById(R.id.et_pack_width);
        packHeight = root.findViewById(R.id.et_pack_height);

        checkedBoxCartonSelected = root.findViewById(R.id.checked_box_carton_selected);
        checkedItemPerBoxSelected = root.findViewById(R.id.checked_item_per_box_selected);
        checkedPiecesSelected = root.findViewById(R.id.checked_pieces_selected);

        fri = root.findViewById(R.id.fri);
        refri = root.findViewById(R.id.refri);
        searchSku = root.findViewById(R.id.search_sku_btn);
        profileName = root.findViewById(R.id.first_step_name);
        profileImage = root.findViewById(R.id.first_step_profile_image);
        scanBtn = root.findViewById(R.id.scan_sku_btn);

        showHistoryBtn = root.findViewById(R.id.button_show_history);
        // Starts the section list with only the placeholder; populateSections adds the real
        // sections once a product is known.
        sectionArrayList.clear();
        sectionArrayList.add("Select Section");

    }

    /**
     * Shows the installed version name; a lookup failure only prints the stack trace and leaves
     * the label unchanged.
     */
    public void setAppVersion() {
        PackageManager manager = Objects.requireNonNull(getContext()).getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(getContext().getPackageName(), 0);
            txtVersion.setText(String.format("Version: %s", info.versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the part before the first ';' and trims it, so "ABC123 ;lot7" yields "ABC123". It only
     * fills the item's SKU and the field; product data is loaded when the search button is
     * pressed.
     */
    public void onBarcodeScanResult(String scanResult) {
        if (scanResult != null && !scanResult.isEmpty()) {
            // Keep only the part before the first ';'
            int index = scanResult.indexOf(';');
            String substring = index != -1 ? scanResult.substring(0, index) : scanResult;
            String trimmedResult = substring.trim();
            store.getReport().getItems().get(0).setSku(trimmedResult);
            sku.setText(trimmedResult);
        }
    }

    /**
     * The dialog opens at once with an empty list. When the history request for item 0's SKU
     * succeeds and the fragment is still added, a new adapter with the returned items replaces the
     * empty one; with no SKU, or on failure, the list stays empty.
     */
    private void openItemHistoryDialog() {
        // Create a custom view for the dialog
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.item_history, null);

        RecyclerView recyclerView = dialogView.findViewById(R.id.item_history_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        ItemHistoryAdapter adapter = new ItemHistoryAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        builder.setView(dialogView).setTitle("Item History").setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss(); // Close the dialog when OK is clicked
        }).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());


        if (store.getReport().getItems().get(0).getSku() != null) {
            apiService.fetchItemsLogs(store.getReport().getItems().get(0).getSku()).enqueue(new Callback<List<InspectionReportItem>>() {
                @Override
                public void onResponse(@NonNull Call<List<InspectionReportItem>> call,
                                       @NonNull Response<List<InspectionReportItem>> response) {
                    if (isAdded() && getContext() != null) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                System.out.println(response.body());
                                ItemHistoryAdapter adapter = new ItemHistoryAdapter(response.body());
                                recyclerView.setAdapter(adapter); // Set the populated adapter
                                adapter.notifyDataSetChanged();   // Notify the adapter about data change
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<InspectionReportItem>> call, @NonNull Throwable t) {
                    System.out.println(t.getMessage());
                }
            });
        }

        // Show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Header shows the saved user name and Store's profile image, with a placeholder icon until or
     * unless the image loads.
     */
    private void updateProfileViews() throws NullPointerException {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        String nameUser = sharedPreferences.getString("name", null);
        profileName.setText(nameUser);
        Glide.with(getContext()).load(store.getProfileImage()) // Load the profile image
                .placeholder(R.drawable.ic_user).into(profileImage);
    }


    /**
     * The wrapper's content is a file path: the file's bytes are read and deserialized with Java
     * object streams into a report, which then keeps the wrapper id and path. Any read or cast
     * failure is printed and gives null.
     */
    private InspectionReport getSingleReport(InspectionReportWrapper inspectionReportWrapper) {
        InspectionReport inspectionReport = null;

        try {
            if (inspectionReportWrapper != null) {
                byte[] byteArray = FileUtils.readFile(inspectionReportWrapper.getContent());
                ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
                ObjectInputStream ois = new ObjectInputStream(bais);

                inspectionReport = (InspectionReport) ois.readObject();
                inspectionReport.setWrapperId(inspectionReportWrapper.getId());
                inspectionReport.setFilePath(inspectionReportWrapper.getContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inspectionReport;
    }

    /**
     * Two-stage AQL lookup. The first inspection label at the given level whose lot range contains
     * the checked quantity gives the sample code. Quality rows with that code then give the
     * accepted major defects and the sample size at the major level, and the accepted minor
     * defects at the minor level; with no match the numbers stay 0. When the new-AQL flag is off,
     * the computed values are dropped and the stored sample size is put back.
     */
    private void trackSampleCode(int quantityChecked, int subLevel, double majorLevel, double minorLevel) {
        try {
            String sampleCode = "";
            int levelMajorDefects = 0;
            int levelMinorDefects = 0;
            int sampleSize = 0;
            List<InspectionLabel> labels = new InspectionLabelRepository(getContext()).getInspectionLabels();
            List<QualityLabel> qualityLabels = new InspectionLabelRepository(getContext()).getQualityLabels();

            for (InspectionLabel label : labels) {
                // The first matching label wins: with level 2 and 500 checked pieces, a label at
                // level 2 covering 281 to 500 supplies the code.
                if (label.getInspectionLevel() == subLevel && label.getMinLotSize() <= quantityChecked && label.getMaxLotSize() >= quantityChecked) {
                    sampleCode = label.getSampleCode();
                    break;
                }
            }

            for (QualityLabel qualityLabel : qualityLabels) {
                // There is no break here, so for duplicate rows the last matching row sets the
                // values; the sample size is taken only from the major-level match.
                if (qualityLabel.getQualityLevel() == majorLevel && Objects.equals(qualityLabel.getSampleCode(), sampleCode)) {
                    levelMajorDefects = qualityLabel.getNoOfAcceptedDefects();
                    sampleSize = qualityLabel.getSampleSize();
                }
                if (qualityLabel.getQualityLevel() == minorLevel && Objects.equals(qualityLabel.getSampleCode(), sampleCode)) {
                    levelMinorDefects = qualityLabel.getNoOfAcceptedDefects();
                }
            }

            if (store.isNewAQL()) {
                // Programmatically setting text: guard keeps the TextWatcher from recomputing the defect limits
                isAQLProgrammaticChange = true;
                aqlSampleSize.setText(String.valueOf(sampleSize));
                isAQLProgrammaticChange = false;
                store.getReport().getItems().get(0).setSampleSize(sampleSize);
                store.getReport().getItems().get(0).setLevelMajorDefects(levelMajorDefects);
                store.getReport().getItems().get(0).setLevelMinorDefects(levelMinorDefects);
            } else {
                // Restore the stored sample size into the field
                isAQLProgrammaticChange = true;
                aqlSampleSize.setText(String.valueOf(store.getReport().getItems().get(0).getSampleSize()));
                isAQLProgrammaticChange = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse lookup for a typed sample size. The first quality row with that size gives the
     * sample code, and rows with that code give the major and minor defect limits. The typed size
     * is stored even when no row matches, in which case both limits are 0; the field itself is
     * left untouched.
     */
    private void trackSampleCodeFromSampleSize(int sampleSize, double majorLevel, double minorLevel) {
        try {

            String sampleCode = "";
            int levelMajorDefects = 0;
            int levelMinorDefects = 0;
            List<QualityLabel> qualityLabels = new InspectionLabelRepository(getContext()).getQualityLabels();

            for (QualityLabel qualityLabel : qualityLabels) {
                if (qualityLabel.getSampleSize() == sampleSize) {
                    sampleCode = qualityLabel.getSampleCode();
                    break; // sample code match found — stop searching
                }
            }

            for (QualityLabel qualityLabel : qualityLabels) {

                if (Objects.equals(qualityLabel.getSampleCode(), sampleCode)) {
                    if (qualityLabel.getQualityLevel() == majorLevel) {
                        levelMajorDefects = qualityLabel.getNoOfAcceptedDefects();
                    }
                    if (qualityLabel.getQualityLevel() == minorLevel) {
                        levelMinorDefects = qualityLabel.getNoOfAcceptedDefects();

                    }
                }
            }

            store.getReport().getItems().get(0).setSampleSize(sampleSize);
            store.getReport().getItems().get(0).setLevelMajorDefects(levelMajorDefects);
            store.getReport().getItems().get(0).setLevelMinorDefects(levelMinorDefects);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The context must be an Activity: it is cast to find the content view and, on OK, to finish
     * the whole activity. Cancel only closes the dialog.
     */
    public void alertCloseDialog(Context context) {
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_for_closure, viewGroup, false);

        builder.setView(dialogView);
        TextView Dialogok = dialogView.findViewById(R.id.dialogOkBtn);
        TextView Dialogcancel = dialogView.findViewById(R.id.dialogCancelBtn);

        AlertDialog alertDialog = builder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Dialogok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                ((Activity) context).finish();
            }
        });

        Dialogcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }
}
