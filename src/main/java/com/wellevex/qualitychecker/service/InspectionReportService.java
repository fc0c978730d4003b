/*
 * Gives screens one shared entry point for inspection work: it checks credentials against the API,
 * holds fixed option lists for defect severity, dimension and report result, and saves or submits
 * reports. Before saving or submitting, it rebuilds each first-item checkpoint's defect list from
 * that checkpoint's three parallel lists. It then either serializes the report to a file and
 * records that file through ReportRepository, or posts the report with ApiService. Each
 * fetchAndPopulate method starts a thread that enqueues one Retrofit call and, on success, hands
 * the body to the given repository before calling the callback. Results come back through
 * callbacks, not return values.
 */
package com.wellevex.qualitychecker.service;

import android.content.Context;

import com.wellevex.qualitychecker.apiservice.ApiService;
import com.wellevex.qualitychecker.apiservice.ApiServiceFactory;
import com.wellevex.qualitychecker.db.CheckpointRepository;
import com.wellevex.qualitychecker.db.DefectRepository;
import com.wellevex.qualitychecker.db.DimensionRepository;
import com.wellevex.qualitychecker.db.InspectionCheckpointSkuRepository;
import com.wellevex.qualitychecker.db.InspectionLabelRepository;
import com.wellevex.qualitychecker.db.ItemRepository;
import com.wellevex.qualitychecker.db.ProductRepository;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionCheckPoint;
import com.wellevex.qualitychecker.models.InspectionCheckpointSku;
import com.wellevex.qualitychecker.models.InspectionDefect;
import com.wellevex.qualitychecker.models.InspectionDimension;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;
import com.wellevex.qualitychecker.models.InspectionItemDefect;
import com.wellevex.qualitychecker.models.InspectionLabelResponse;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.models.ItemManufacturingResponse;
import com.wellevex.qualitychecker.models.ItemUnit;
import com.wellevex.qualitychecker.models.Product;
import com.wellevex.qualitychecker.models.callback.SaveCheckpointCallback;
import com.wellevex.qualitychecker.models.callback.SaveDefectCallback;
import com.wellevex.qualitychecker.models.callback.SaveDimensionCallback;
import com.wellevex.qualitychecker.models.callback.SaveDraftReportCallback;
import com.wellevex.qualitychecker.models.callback.SaveInspectionLabelCallBack;
import com.wellevex.qualitychecker.models.callback.SaveItemCallback;
import com.wellevex.qualitychecker.models.callback.SaveProductCallBack;
import com.wellevex.qualitychecker.models.callback.SaveReportCallback;
import com.wellevex.qualitychecker.models.callback.SubmitReportCallback;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.utils.FileUtils;
import com.wellevex.qualitychecker.utils.ProductMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lazily created singleton whose fields are set up when getInstance first builds it, so the
 * ApiService and Store lookups happen at that moment.
 */
public class InspectionReportService {

    /**
     * Holds the one shared instance; it is only assigned inside the synchronized getInstance.
     */
    private static InspectionReportService instance;

    /**
     * Synchronized so that two threads calling this at first use cannot each build their own
     * instance.
     */
    public static synchronized InspectionReportService getInstance() {
        if (instance == null) {
            instance = new InspectionReportService();
        }
        return instance;
    }

    /**
     * The caller's callback gets the Retrofit response unchanged only for a 2xx code, and any
     * other code becomes onFailure with a fixed message. On success the caller still has to read
     * the Boolean in the body to know whether the user was accepted.
     */
    public void isUserAuthenticated(String username, String password, String[] roles, Callback<Boolean> callback) {
        Call<Boolean> call = apiService.isUserAuthenticated(username, password, roles);
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    callback.onFailure(call, new Throwable("Failed to authenticate user"));
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Returns the same list on every call. It comes from Arrays.asList, so add or remove on it
     * throws UnsupportedOperationException.
     */
    public List<String> getDefectTypes() {
        return defectTypes;
    }

    public List<String> getDimensionTypes() {
        return dimensionTypes;
    }

    public List<String> getReportResult() {
        return reportResult;
    }

    /**
     * Replaces the list seen by every caller of the singleton, not just the one that sets it.
     */
    public void setReportResult(List<String> reportResult) {
        this.reportResult = reportResult;
    }

    /**
     * Looked up once, when the singleton is built, and reused for every request this service
     * makes.
     */
    private ApiService apiService = ApiServiceFactory.getApiService();

    /**
     * Fixed order CRITICAL, MINOR, MAJOR; callers that show or index these lists get exactly this
     * order.
     */
    private List<String> defectTypes = Arrays.asList("CRITICAL", "MINOR", "MAJOR");

    private List<String> dimensionTypes = Arrays.asList("LENGTH", "WIDTH", "DROP");

    private List<String> reportResult = Arrays.asList("PASS", "FAIL", "ON_HOLD");

    private Store store = Store.getInstance();

    /**
     * Synchronized on the singleton so that two save threads never rebuild defect lists at the
     * same moment. Only the first item's checkpoints are touched, and any defect list a checkpoint
     * already had is replaced, not merged.
     */
    private synchronized void populateDefectsInBackground(InspectionReport inspectionReport) {
        for (InspectionItemCheckPoint checkPoint : inspectionReport.getItems().get(0).getCheckPoints())
            checkPoint.setDefects(getInspectionItemDefects(checkPoint));
    }

    /**
     * Success needs both a 2xx code and a body whose "result" entry equals "success" ignoring
     * case, for example "SUCCESS". The body entries are then copied into a new map with
     * String.valueOf, so a null value arrives as the text "null".
     */
    private void saveReportInBackground(InspectionReport inspectionReport, SubmitReportCallback callback) {
        Call<Map<String, String>> call = apiService.saveInspectionReport(inspectionReport);
        call.enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                if (response.isSuccessful()) {
                    System.out.println(response.body());
                    if (response.body().get("result").equalsIgnoreCase("success")) {
                        Map<String, String> responseMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : response.body().entrySet()) {
                            responseMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                        callback.onSuccess(responseMap);
                    } else {
                        callback.onFailure(new Exception("Error on submitting report"));
                    }
                } else {
                    // For a non-2xx code, the error body text goes into the message, for example a
                    // 500 with body "x" gives "API call failed with status code: 500, body: x".
                    // Reading the body can throw, and then only the status code is reported.
                    try {
                        String errorBody = response.errorBody() != null ? response.errorBody().string() : "null";
                        callback.onFailure(new Exception("API call failed with status code: " + response.code() + ", body: " + errorBody));
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(new Exception("API call failed with status code: " + response.code()));
                    }
                }
            }

            // Network or conversion errors reach the caller as the same Throwable, after a print
            // to standard output.
            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                System.out.println(t);
                callback.onFailure(t);
            }
        });
    }

    /**
     * Writes the report with Java serialization, so InspectionReport and everything it holds must
     * be Serializable. The file name is built from the first item's SKU and the time in
     * milliseconds, e.g. "Report-<sku>-1700000000123.bin". A row is then inserted with id 0 and a
     * false flag. Any failure reaches the callback as a generic "Failed to Save in DB" exception.
     */
    private synchronized void saveReportInDb(Context context, InspectionReport inspectionReport, SaveReportCallback callback) throws IOException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(inspectionReport);
            oos.flush();
            byte[] serializedData = baos.toByteArray();
            long time = System.currentTimeMillis();
            String filePath = FileUtils.writeFile(context, serializedData, "Report-" + inspectionReport.getItems().get(0).getSku() + "-" + time + ".bin");
            System.out.println(filePath);
            ReportRepository reportRepository = new ReportRepository(context);
            reportRepository.insert(new InspectionReportWrapper(0L, filePath, false));
            // Runs on the worker thread started by saveInLocalDb, not the main thread, so callers
            // must switch threads before touching views.
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFailure(new Exception("Failed to Save in DB"));
            e.printStackTrace();
        }
    }

    /**
     * Works like saveReportInDb, but it reuses a stored draft id instead of 0 and goes through
     * insertDraft.
     */
    private synchronized void saveDraftReportInDb(Context context, InspectionReport inspectionReport, SaveDraftReportCallback callback) throws IOException {
        // The id is the "draftReportId" string from the "login_prefs" preferences and must be
        // present and numeric. Parsing runs before the try block, so a parse exception ends the
        // thread and is not passed to the callback.
        long id = Long.parseLong(context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).getString("draftReportId", null));
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(inspectionReport);
            oos.flush();
            byte[] serializedData = baos.toByteArray();
            long time = System.currentTimeMillis();
            // Draft file names have no SKU, only the time in milliseconds.
            String filePath = FileUtils.writeFile(context, serializedData, "Report-" + time + ".bin");
            ReportRepository reportRepository = new ReportRepository(context);
            // Passes the preference id and an empty string as the extra argument, where
            // saveReportInDb passes id 0 to insert.
            reportRepository.insertDraft(new InspectionReportWrapper(id, filePath, false), "");
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFailure(new Exception("Failed to Save in DB"));
            e.printStackTrace();
        }
    }

    /**
     * Unlike saveInLocalDb it runs no field checks first. The report still needs at least one item
     * with a checkpoint list, because populateDefectsInBackground reads items.get(0).
     */
    public void saveDraftInLocalDb(Context context, InspectionReport inspectionReport, SaveDraftReportCallback callback) {
        Thread thread = new Thread(() -> {
            populateDefectsInBackground(inspectionReport);
            try {
                saveDraftReportInDb(context, inspectionReport, callback);
            } catch (IOException e) {
                // Wraps the declared IOException so the lambda compiles. Failures inside the save
                // itself are already caught and sent to the callback.
                throw new RuntimeException(e);
            }
        });
        thread.start();
    }

    public void saveInLocalDb(Context context, InspectionReport inspectionReport, SaveReportCallback callback) {
        // Needs a non-null report, at least one item, a SKU on the first item, and a non-empty
        // checkpoint list, because the later steps index items.get(0). If a check fails, nothing
        // is saved and the failure is reported to the callback right away.
        if (Objects.nonNull(inspectionReport) && inspectionReport.getItems() != null
                && !inspectionReport.getItems().isEmpty() && inspectionReport.getItems().get(0).getSku() != null &&
                !inspectionReport.getItems().get(0).getCheckPoints().isEmpty()) {
            // The defect lists must be rebuilt before serializing so that the stored file carries
            // them. Both steps run on one new thread per call.
            Thread thread = new Thread(() -> {
                populateDefectsInBackground(inspectionReport);
                try {
                    saveReportInDb(context, inspectionReport, callback);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            thread.start();
        } else {
            callback.onFailure(new Exception("Please Fill the required Fields.."));
        }
    }

    public void saveReport(InspectionReport inspectionReport, SubmitReportCallback callback) {
        // Same checks as saveInLocalDb; a failure is reported to the callback right away on the
        // caller's thread.
        if (Objects.nonNull(inspectionReport) && inspectionReport.getItems() != null
                && !inspectionReport.getItems().isEmpty() && inspectionReport.getItems().get(0).getSku() != null &&
                !inspectionReport.getItems().get(0).getCheckPoints().isEmpty()) {
            Thread thread = new Thread(() -> {
                populateDefectsInBackground(inspectionReport);
                // The worker thread ends right after enqueueing, so the callback is invoked later
                // from Retrofit's callback, not from this thread.
                saveReportInBackground(inspectionReport, callback);
            });
            thread.start();
        } else {
            callback.onFailure(new Exception("Please Fill the required Fields.."));
        }
    }

    /**
     * Pairs three parallel lists by position. The titles list sets the count, so severities and
     * quantities need at least as many entries. For example, titles ["Stain","Tear"], severities
     * ["MINOR","MAJOR"] and quantities [2,1] give two defects, "Stain"/MINOR/2 and "Tear"/MAJOR/1.
     * An empty titles list gives an empty list.
     */
    private static List<InspectionItemDefect> getInspectionItemDefects(InspectionItemCheckPoint checkPoint) {
        List<InspectionItemDefect> defects = new ArrayList<>();
        for (int i = 0; i < checkPoint.getDefectTitles().size(); i++) {
            InspectionItemDefect defect = new InspectionItemDefect();
            defect.setDefectSeverity(checkPoint.getDefectSeverites().get(i));
            defect.setTitle(checkPoint.getDefectTitles().get(i));
            defect.setQuantity(checkPoint.getQuantities().get(i));
            defects.add(defect);
        }
        return defects;
    }

    /**
     * Each fetchAndPopulate method starts its own thread and its own request, so when several are
     * called together their callbacks may arrive in any order and each reports on its own.
     */
    public void fetchAndPopulateProducts(SaveProductCallBack saveProductCallBack, ProductRepository repository, String username) {
        Thread thread = new Thread(() -> populateProducts(saveProductCallBack, repository, username));
        thread.start();
    }

    /**
     * Takes no username, unlike the product, checkpoint, defect and SKU checkpoint fetches.
     */
    public void fetchAndPopulateInspectionLabel(SaveInspectionLabelCallBack saveInspectionLabelCallBack, InspectionLabelRepository repository) {
        Thread thread = new Thread(() -> populateInspectionLabels(saveInspectionLabelCallBack, repository));
        thread.start();
    }

    public void fetchAndPopulateDimensions(SaveDimensionCallback saveDimensionCallback, DimensionRepository repository) {
        Thread thread = new Thread(() -> populateDimensions(saveDimensionCallback, repository));
        thread.start();
    }

    public void fetchAndPopulateCheckpoints(SaveCheckpointCallback saveCheckpointCallback, CheckpointRepository repository, String username) {
        Thread thread = new Thread(() -> populateCheckpoints(saveCheckpointCallback, repository, username));
        thread.start();
    }

    public void fetchAndPopulateDefects(SaveDefectCallback defectCallback, DefectRepository repository, String username) {
        Thread thread = new Thread(() -> populateDefects(defectCallback, repository, username));
        thread.start();
    }

    /**
     * Uses SaveItemCallback, the same callback type as fetchAndPopulateSkuCheckpoints.
     */
    public void fetchAndPopulateUnits(SaveItemCallback saveUnitsCallback, ItemRepository repository) {
        Thread thread = new Thread(() -> populateUnits(saveUnitsCallback, repository));
        thread.start();
    }

    public void fetchAndPopulateSkuCheckpoints(SaveItemCallback saveSkuCheckpointCallBack, InspectionCheckpointSkuRepository repository, String username) {
        Thread thread = new Thread(() -> populateSkuCheckpoints(saveSkuCheckpointCallBack, repository, username));
        thread.start();
    }

    /**
     * Takes a username but does not pass it to the request; all manufactured items are fetched.
     */
    private void populateProducts(SaveProductCallBack saveProductCallBack, ProductRepository repository, String username) {
        Call<List<ItemManufacturingResponse>> call = apiService.fetchAllManufacturedItems();
        call.enqueue(new Callback<List<ItemManufacturingResponse>>() {
            @Override
            public void onResponse(Call<List<ItemManufacturingResponse>> call, Response<List<ItemManufacturingResponse>> response) {
                if (response.isSuccessful()) {
                    try {
                        // In all the populate methods, onSuccess is called only once the data is
                        // read and handed to the repository; a failure before that calls onFailure
                        // instead.
                        List<ItemManufacturingResponse> manufacturedItems = response.body();
                        List<Product> products = new ArrayList<>();
                        for (ItemManufacturingResponse manufacturedItem : manufacturedItems)
                            products.add(ProductMapper.mapToProduct(manufacturedItem));
                        repository.insert(products);
                        saveProductCallBack.onSuccess();
                    } catch (Exception e) {
                        // Only the message of the caught exception is kept, so its type and stack
                        // trace do not reach the caller.
                        saveProductCallBack.onFailure(new Exception(e.getMessage()));
                    }
                } else {
                    saveProductCallBack.onFailure(new Exception("API call failed with status code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<ItemManufacturingResponse>> call, Throwable t) {
                // Prints the Throwable, then passes it on unchanged. The other populate methods
                // handle transport failures the same way.
                System.out.println(t);
                saveProductCallBack.onFailure(t);
            }
        });
    }

    /**
     * One response carries two lists, the inspection labels and the quality labels, and both go to
     * the repository in a single call.
     */
    private void populateInspectionLabels(SaveInspectionLabelCallBack saveInspectionLabelCallBack, InspectionLabelRepository repository) {
        Call<InspectionLabelResponse> call = apiService.fetchAllInspectionLabels();
        call.enqueue(new Callback<InspectionLabelResponse>() {
            @Override
            public void onResponse(Call<InspectionLabelResponse> call, Response<InspectionLabelResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        InspectionLabelResponse responseBody = response.body();
                        repository.insertInspectionLabels(responseBody.getInspectionLabel(), responseBody.getQualityLabel());
                        saveInspectionLabelCallBack.onSuccess();
                    } catch (Exception e) {
                        saveInspectionLabelCallBack.onFailure(new Exception(e.getMessage()));
                    }
                } else {
                    saveInspectionLabelCallBack.onFailure(new Exception("API call failed with status code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<InspectionLabelResponse> call, Throwable t) {
                System.out.println(t);
                saveInspectionLabelCallBack.onFailure(t);
            }
        });
    }

    /**
     * Stores the dimension list exactly as the API returns it, with no mapping.
     */
    private void populateDimensions(SaveDimensionCallback saveDimensionCallback, DimensionRepository repository) {
        Call<List<InspectionDimension>> call = apiService.fetchDimensions();
        call.enqueue(new Callback<List<InspectionDimension>>() {
            @Override
            public void onResponse(Call<List<InspectionDimension>> call, Response<List<InspectionDimension>> response) {
                if (response.isSuccessful()) {
                    try {
                        repository.insert(response.body());
                        saveDimensionCallback.onSuccess();
                    } catch (Exception e) {
                        saveDimensionCallback.onFailure(new Exception(e.getMessage()));
                    }
                } else {
                    saveDimensionCallback.onFailure(new Exception("API call failed with status code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<InspectionDimension>> call, Throwable t) {
                System.out.println(t);
                saveDimensionCallback.onFailure(t);
            }
        });
    }

    /**
     * The checkpoint list requested depends on the username, which is sent with the request.
     */
    private void populateCheckpoints(SaveCheckpointCallback saveCheckpointCallback, CheckpointRepository checkpointRepository, String username) {
        Call<List<InspectionCheckPoint>> call = apiService.fetchCheckPoints(username);
        call.enqueue(new Callback<List<InspectionCheckPoint>>() {
            @Override
            public void onResponse(Call<List<InspectionCheckPoint>> call, Response<List<InspectionCheckPoint>> response) {
                if (response.isSuccessful()) {
                    try {
                        checkpointRepository.insert(response.body());
                        saveCheckpointCallback.onSuccess();
                    } catch (Exception e) {
                        saveCheckpointCallback.onFailure(new Exception(e.getMessage()));
                    }
                } else {
                    saveCheckpointCallback.onFailure(new Exception("API call failed with status code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<InspectionCheckPoint>> call, Throwable t) {
                System.out.println(t);
                saveCheckpointCallback.onFailure(t);
            }
        });
    }

    /**
     * Defects are requested for the given username and stored unchanged.
     */
    private void populateDefects(SaveDefectCallback defectCallback, DefectRepository defectRepository, String username) {
        Call<List<InspectionDefect>> call = apiService.fetchDefects(username);
        call.enqueue(new Callback<List<InspectionDefect>>() {
            @Override
            public void onResponse(Call<List<InspectionDefect>> call, Response<List<InspectionDefect>> response) {
                if (response.isSuccessful()) {
                    try {
                        defectRepository.insert(response.body());
                        defectCallback.onSuccess();
                    } catch (Exception e) {
                        defectCallback.onFailure(new Exception(e.getMessage()));
                    }
                } else {
                    defectCallback.onFailure(new Exception("API call failed with status code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<InspectionDefect>> call, Throwable t) {
                System.out.println(t);
                defectCallback.onFailure(t);
            }
        });
    }

    /**
     * Units are fetched without a username and stored through ItemRepository.
     */
    private void populateUnits(SaveItemCallback saveUnitsCallback, ItemRepository itemRepository) {
        Call<List<ItemUnit>> call = apiService.fetchItemUnits();
        call.enqueue(new Callback<List<ItemUnit>>() {
            @Override
            public void onResponse(Call<List<ItemUnit>> call, Response<List<ItemUnit>> response) {
                if (response.isSuccessful()) {
                    try {
                        itemRepository.insert(response.body());
                        saveUnitsCallback.onSuccess();
                    } catch (Exception e) {
                        saveUnitsCallback.onFailure(new Exception(e.getMessage()));
                    }
                } else {
                    saveUnitsCallback.onFailure(new Exception("API call failed with status code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<ItemUnit>> call, Throwable t) {
                System.out.println(t);
                saveUnitsCallback.onFailure(t);
            }
        });
    }

    /**
     * The SKU checkpoint list is requested for the given username and reported through the same
     * callback type as units.
     */
    private void populateSkuCheckpoints(SaveItemCallback saveSkuCheckpointCallBack, InspectionCheckpointSkuRepository repository, String username) {
        Call<List<InspectionCheckpointSku>> call = apiService.fetchSkuCheckpoints(username);
        call.enqueue(new Callback<List<InspectionCheckpointSku>>() {
            @Override
            public void onResponse(Call<List<InspectionCheckpointSku>> call, Response<List<InspectionCheckpointSku>> response) {
                if (response.isSuccessful()) {
                    try {
                        repository.insert(response.body());
                        saveSkuCheckpointCallBack.onSuccess();
                    } catch (Exception e) {
                        saveSkuCheckpointCallBack.onFailure(new Exception(e.getMessage()));
                    }
                } else {
                    saveSkuCheckpointCallBack.onFailure(new Exception("API call failed with status code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<InspectionCheckpointSku>> call, Throwable t) {
                System.out.println(t);
                saveSkuCheckpointCallBack.onFailure(t);
            }
        });
    }


}
