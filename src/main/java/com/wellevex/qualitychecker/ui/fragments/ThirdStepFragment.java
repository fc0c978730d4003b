/*
 * Runs the last step of an inspection-report wizard. It shows the report held by the Store
 * singleton and lets the user fill in sign-off fields, the audit date, hand-feel counts,
 * dimensions and dimension photos, then saves the result through InspectionReportService as a
 * draft or as a final report. onCreateView sets things up in a fixed order: services, view lookup,
 * permission prompts, populateViews (which totals defects and presets PASS or FAIL), click
 * listeners, and then an async fetch of customer feedback for the first item's ASIN. Every handler
 * reads and writes store.getReport() directly, so that report is the state they all share, and the
 * code expects it to hold at least one item. Picker results come in through the public
 * onImagePickerResult, because the picker intents are started on the activity rather than on this
 * fragment.
 */
package com.wellevex.qualitychecker.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.apiservice.ApiService;
import com.wellevex.qualitychecker.apiservice.ApiServiceFactory;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;
import com.wellevex.qualitychecker.models.InspectionItemDimension;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportItem;
import com.wellevex.qualitychecker.models.Product;
import com.wellevex.qualitychecker.models.VoiceOfCustomer;
import com.wellevex.qualitychecker.models.callback.SaveDraftReportCallback;
import com.wellevex.qualitychecker.models.callback.SaveReportCallback;
import com.wellevex.qualitychecker.notification.NotificationHelper;
import com.wellevex.qualitychecker.service.InspectionReportService;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.adapter.DimensionAdapter;
import com.wellevex.qualitychecker.ui.adapter.ImageAdapter;
import com.wellevex.qualitychecker.ui.adapter.ItemDimensionAdapter;
import com.wellevex.qualitychecker.ui.adapter.VocAdapter;
import com.wellevex.qualitychecker.utils.FileUtils;
import com.wellevex.qualitychecker.utils.ImageUriHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that a single onClick method serves the back, next, draft,
 * close and open-dimension buttons registered in setOnClickListeners.
 */
public class ThirdStepFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes passed to ActivityCompat.requestPermissions in checkPermissions, one for each
     * permission asked for.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;
    /**
     * Matched in onImagePickerResult to tell a gallery result from a camera result, so each must
     * equal the code used when its intent was started.
     */
    private static final int GALLERY_REQUEST = 20111;
    private static final int CAMERA_REQUEST = 10111;

    private Button backBtn;
    private Button nextBtn;
    private RecyclerView vocRecyclerView;
    private RecyclerView imageRecyclerView;
    /**
     * Replaced by a new instance on every updateImageAdapter call.
     */
    private ImageAdapter imageAdapter;
    private ImageButton imagePicker;
    private ImageButton deleteImage;
    private Spinner resultSpinner;
    private ApiService apiService;
    private EditText generalRemarks;
    private Button btnOpenDimension;
    private Button btnDraft;
    private RecyclerView itemDimensionsRecyclerView;
    private InspectionReportService inspectionReportService;
    private NavController navController;
    private Store store;
    private TextView minorCountTv;
    private TextView majorCountTv;
    private TextView criticalCountTv;
    private TextView profileName;
    private ImageView profileImage;
    private TextView txtDimensionVariation;
    private EditText etQualityAuditor;
    private EditText etTpuFilm;
    private EditText etProdRepresentative;
    private EditText etQcRepresentative;
    private EditText etFloor;
    private EditText etLineNo;
    private EditText etGraderNo;
    private Button closeBtn;
    private TextView txtMajor;
    private TextView txtMinor;
    private TextView txtVersion;
    private ImageView imgCalendar;
    private TextView txtDate;
    /**
     * Filled with today's date in initializeViews and used as the starting date of the date
     * picker; a picked date does not update these fields.
     */
    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    private EditText etHandFeelNotOk;
    private EditText etHandFeelOk;
    private EditText etHandFeelPercent;
    /**
     * Text describing carton or pack variation, computed once in populateViews;
     * appendDimensionVariation and stripDimensionVariation both depend on it being set before they
     * run.
     */
    private String dimensionVariationRemark = "";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_third_step, container, false);

        // Both are process-wide singletons, so edits made here are visible to the other wizard
        // steps that read the same report.
        inspectionReportService = InspectionReportService.getInstance();
        store = Store.getInstance();
        apiService = ApiServiceFactory.getApiService();
        // Writes the "v-" prefixed version onto the report, so store.getReport() must already be
        // non-null when the view is created.
        setCurrentVersion();

        // initializeViews must run first because every later call uses the fields it fills in. The
        // text watchers below are attached after populateViews, so prefilling those fields does
        // not fire them, and populateViews writes the values it changes to the report itself. The
        // hand-feel watcher is the only one added earlier.
        initializeViews(view);
        checkPermissions();
        populateViews();
        setOnClickListeners();
        updateProfileViews();

        vocRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        itemDimensionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The feedback list is keyed by the ASIN of the first report item only.
        String asin = store.getReport().getItems().get(0).getAsin();
        apiService.fetchVocs(asin).enqueue(new Callback<List<VoiceOfCustomer>>() {
            @Override
            public void onResponse(Call<List<VoiceOfCustomer>> call, Response<List<VoiceOfCustomer>> response) {

                // The response can arrive after the user has left the screen, and building an
                // adapter then would need a context the fragment no longer has.
                if (!isAdded() || getContext() == null) {
                    return;
                }
                // A non-2xx response or an empty body leaves the feedback list without an adapter,
                // so it stays blank.
                if (response.isSuccessful() && response.body() != null) {

                    VocAdapter vocAdapter = new VocAdapter(response.body(), getContext());

                    vocRecyclerView.setAdapter(vocAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<VoiceOfCustomer>> call, Throwable t) {
                // A network failure is only printed; the user sees no message.
                System.out.println(t.getMessage());
            }
        });


        // Shows the dimensions already stored on the first item. calculateDimensions swaps this
        // adapter out after the dimension dialog is saved.
        ItemDimensionAdapter dimensionAdapter = new ItemDimensionAdapter(store.getReport().getItems().get(0).getDimensions());
        itemDimensionsRecyclerView.setAdapter(dimensionAdapter);



        // Each watcher below copies the text into the report on every keystroke. If the copy
        // throws, the catch stores an empty value instead.
        etQcRepresentative.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    store.getReport().setQcRepresentative(s.toString());
                } catch (Exception e) {
                    store.getReport().setQcRepresentative("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etFloor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    store.getReport().setFloor(s.toString());
                } catch (Exception e) {
                    store.getReport().setFloor("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etLineNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty or non-numeric text makes parseLong throw, so the report gets 0; for
                    // example "12a" is stored as 0. populateViews shows 0 as an empty field, which
                    // makes 0 mean not entered.
                    store.getReport().setLineNo(Long.parseLong(s.toString()));
                } catch (Exception e) {
                    store.getReport().setLineNo(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etGraderNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Same parse rule as the line number: anything that is not a whole number is
                    // stored as 0.
                    store.getReport().setGraderNo(Long.parseLong(s.toString()));
                } catch (Exception e) {
                    store.getReport().setGraderNo(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etProdRepresentative.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    store.getReport().setProductionRepresentative(s.toString());
                } catch (Exception e) {
                    store.getReport().setProductionRepresentative("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etQualityAuditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    store.getReport().setQualityAuditor(s.toString());
                } catch (Exception e) {
                    store.getReport().setQualityAuditor("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etTpuFilm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    store.getReport().setTpuFilm(s.toString());
                } catch (Exception e) {
                    store.getReport().setTpuFilm("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        generalRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // The report always stores the typed remark with the variation text added
                    // after it, while the field shows only what the user typed. For example,
                    // typing "OK" stores "OK\n" followed by the variation remark.
                    store.getReport().setGeneralRemarks(appendDimensionVariation(s.toString()));
                } catch (Exception e) {
                    store.getReport().setGeneralRemarks(appendDimensionVariation(""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imagePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Choose an Option");

                // The dialog passes the list index of the tapped option, so "Gallery" maps to case
                // 0 and "Camera" to case 1 below.
                String[] options = {"Gallery", "Camera"};

                builder.setItems(options, (dialog, which) -> {

                    switch (which) {
                        case 0:

                            // With EXTRA_ALLOW_MULTIPLE the result can come back as ClipData
                            // (several images) or as getData (one image); onImagePickerResult
                            // handles both.
                            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            galleryIntent.setType("image/*");
                            galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            ((Activity) getContext()).startActivityForResult(galleryIntent, GALLERY_REQUEST);
                            break;
                        case 1:

                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Every capture is written to the same file in the app's pictures
                            // directory, so each new photo replaces the previous file once it has
                            // been compressed into the report.
                            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "captured_image.jpg");

                            // The authority is the package name plus ".fileprovider", which has to
                            // match a FileProvider declared for the app.
                            Uri imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName()+".fileprovider", file);

                            // The camera result is not read for a URI. This one is kept in
                            // ImageUriHolder and read back in onImagePickerResult.
                            ImageUriHolder.getInstance().setImageUri(imageUri);

                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            ((Activity) getContext()).startActivityForResult(cameraIntent, CAMERA_REQUEST);
                            break;
                    }
                });

                builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes only the last image added, so repeated taps delete the images newest
                // first. The adapter is rebuilt afterwards so the strip matches the list.
                if (!store.getReport().getItems().get(0).getDimensionImages().isEmpty()) {
                    store.getReport().getItems().get(0).getDimensionImages().remove(store.getReport().getItems().get(0).getDimensionImages().size() - 1);
                    updateImageAdapter(store.getReport().getItems().get(0).getDimensionImages());
                } else {
                    System.out.println("The list is empty");
                }
            }
        });

        imgCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(getActivity());
            }
        });

        return view;
    }

    /**
     * Opens the picker on the date captured in initializeViews. The chosen date is formatted as
     * yyyy-MM-dd, shown, and stored as the report's audit date.
     */
    private void showDatePickerDialog(Context context) {

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar selectedDate = Calendar.getInstance();
                // DatePicker months and Calendar.set are both zero-based, so the value passes
                // through unchanged; monthOfYear 2 is formatted as "03".
                selectedDate.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String formattedDate = dateFormat.format(selectedDate.getTime());
                txtDate.setText(formattedDate);

                store.getReport().setAuditDate(formattedDate);
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Cancelled or failed picks are ignored. A camera result uses the URI saved before the
     * capture, and a gallery result checks ClipData first so that a multi-select adds every image.
     */
    public void onImagePickerResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == CAMERA_REQUEST) {

            Uri imageUri = ImageUriHolder.getInstance().getImageUri();
            saveImage(imageUri);
        } else if (requestCode == GALLERY_REQUEST && data != null) {

            // The ClipData items are processed in order, and each starts its own async
            // compression, so images are added as each one finishes.
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    saveImage(imageUri);
                }
            } else if (data.getData() != null) {
                Uri imageUri = data.getData();
                saveImage(imageUri);
            }
        }
    }

    private void saveImage(Uri imageUri) {
        // The compression runs off the UI thread, so the list and adapter are only touched inside
        // runOnUiThread; nothing is done once the fragment has been detached.
        FileUtils.convertUriToByteArrayAsync(getContext(), imageUri, 100,
                compressedImageByteArray -> {

                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {

                        // Adds the compressed bytes to the first item's dimension images and then
                        // rebuilds the horizontal image strip from that list.
                        store.getReport().getItems().get(0).addDimensionImageList(compressedImageByteArray);
                        updateImageAdapter(store.getReport().getItems().get(0).getDimensionImages());
                    });
                },
                e -> {

                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(() ->
                            Toast.makeText(activity, "Error compressing image: " + e.getMessage(), Toast.LENGTH_SHORT).show()
                    );
                });
    }

    /**
     * Sets a new horizontal layout manager and a new adapter over the given list on each call, so
     * the strip always reflects the whole list.
     */
    private void updateImageAdapter(List<byte[]> imageByteArrayList) {

        imageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        imageAdapter = new ImageAdapter(imageByteArrayList, getContext());

        imageRecyclerView.setAdapter(imageAdapter);

        int insertedPosition = imageByteArrayList.size();
        imageAdapter.notifyItemInserted(insertedPosition);
    }

    @Override
    public void onClick(View v) {

        // The controller is looked up from this fragment's view on every click, so a click can
        // only arrive while the view exists.
        navController = Navigation.findNavController(requireView());

        // Separate if checks rather than else-if; each button has its own id, so one click matches
        // exactly one branch.
        if (v.getId() == R.id.button_left_frag_3) {

            navController.navigate(R.id.action_thirdStepFragment_to_secondStepFragment);
        }

        if (v.getId() == R.id.button_draft_third) {

            // Stamps the draft with a readable local time such as "March 05, 2024 02:30 PM" in the
            // month-name pattern, then saves asynchronously to the local database.
            if(Objects.nonNull(store.getReport())) {

                String formattedDateTime = new SimpleDateFormat("MMMM dd, yyyy hh:mm a", Locale.getDefault())
                        .format(new Date());
                store.getReport().setDraftReportTime(formattedDateTime);

                inspectionReportService.saveDraftInLocalDb(getContext(), store.getReport(), new SaveDraftReportCallback() {
                    @Override
                    public void onSuccess() {

                        // UI thread.
                        new Handler(Looper.getMainLooper()).post(() -> {

                            // The user may have left the screen by now.
                            if (getContext() == null) return;
                            SharedPreferences preferences = getContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // Resets the saved draft id to "0". populateViews treats an id above 0
                            // as reopening a draft, so the next report opened starts with today's
                            // audit date.
                            editor.putString("draftReportId", "0");
                            editor.apply();
                            NotificationHelper.showNotification(Objects.requireNonNull(getContext()), "Utopia QA App", "Report is successfully drafted");
                            Toast.makeText(getContext(), "Report saved as Draft", Toast.LENGTH_SHORT).show();
                        });
                    }

                    @Override
                    public void onFailure(Throwable error) {

                        // Show error notification on UI thread.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (getContext() == null) return;
                            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            NotificationHelper.showNotification(Objects.requireNonNull(getContext()), "Utopia QA App", "Error in saving report");
                        });
                    }
                });
            }
        }

        if (v.getId() == R.id.button_right_frag_3) {

            // The next button does not navigate; it asks for confirmation and saves the report as
            // final.
            saveReportDialog();

        }

        if (v.getId() == R.id.button_open_dimension) {

            openDimensionDialog();
        }

        if (v.getId() == R.id.button_close) {

            if(getActivity() != null) {

                alertCloseDialog(getActivity());
            }
        }
    }

    /**
     * Shows a confirmation dialog. Save stamps the report with a yyyy-MM-ddTHH:mm:ss time, shows
     * the progress bar, and stores the report locally. On success it applies the dialog
     * dimensions, deletes the draft record whose id is kept in login_prefs, and finishes the
     * activity.
     */
    private void saveReportDialog() {

        // The progress bar sits inside the dialog layout, so the save callbacks can show and hide
        // it while the dialog stays open.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.save_report_dialog, null);
        ProgressBar progressBar = dialogView.findViewById(R.id.save_report_progress);

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        builder.setView(dialogView)
                .setTitle("So you want to save report?")
                .setPositiveButton("Save", (dialog, which) -> {

                    String reportSavedDateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
                    store.getReport().setReportSavedTime(reportSavedDateTime);

                    progressBar.setVisibility(View.VISIBLE);

                    NotificationHelper.showNotification(Objects.requireNonNull(getContext()), "Utopia QA App", "Report is saving keep patience...");


                    inspectionReportService.saveInLocalDb(getContext(), store.getReport(), new SaveReportCallback() {
                        @Override
                        public void onSuccess() {

                            new Handler(Looper.getMainLooper()).post(() -> {

                                // Copies the dimensions in the Store list onto the first item
                                // again before the draft is removed and the screen is closed.
                                calculateDimensions();
                                SharedPreferences preferences = getContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
                                // Reads the id of the draft this report was opened from, which is
                                // the same key the draft save resets to "0".
                                long draftReportId = Long.parseLong(preferences.getString("draftReportId", null));
                                ReportRepository reportRepository = new ReportRepository(getContext());
                                reportRepository.deleteDraftRecordById(draftReportId);
                                Toast.makeText(getContext(), "Report saved Successfully", Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.INVISIBLE);
                                // Finishing the activity ends the whole wizard once the final
                                // report is stored.
                                Objects.requireNonNull(getActivity()).finish();
                                NotificationHelper.showNotification(Objects.requireNonNull(getContext()), "Utopia QA App", "Report is successfully saved");
                            });
                        }

                        @Override
                        public void onFailure(Throwable error) {

                            new Handler(Looper.getMainLooper()).post(() -> {
                                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.INVISIBLE);
                                NotificationHelper.showNotification(Objects.requireNonNull(getContext()), "Utopia QA App", "Error in saving report");
                            });
                        }
                    });
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        // Hidden until Save is tapped, so the dialog first appears without a spinner.
        progressBar.setVisibility(View.GONE);
        alertDialog.show();

    }

    /**
     * Lists and edits the Store's working dimension list. Save copies that list onto the report
     * through calculateDimensions. Cancel only dismisses the dialog and does not run
     * calculateDimensions.
     */
    private void openDimensionDialog() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dimension_dialog, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.dimension_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DimensionAdapter dimensionAdapter = new DimensionAdapter(
                store.getDimensions(),
                store.getDimensionList(), store.getItemUnits());

        recyclerView.setAdapter(dimensionAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        builder.setView(dialogView)
                .setTitle("Select Dimensions")
                .setPositiveButton("Save", (dialog, which) -> {

                    calculateDimensions();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {

                    dialog.dismiss();
                });

        Button addDimensionItem = dialogView.findViewById(R.id.add_dimension_item);
        addDimensionItem.setOnClickListener(v -> {

            // The size is read before the add, so it is the index of the new row; with 3 rows the
            // blank row goes in at position 3, which is also where the list scrolls.
            int newItemPosition = store.getDimensions().size();
            store.getDimensions().add(new InspectionItemDimension());
            dimensionAdapter.notifyItemInserted(newItemPosition);
            recyclerView.smoothScrollToPosition(newItemPosition);
        });

        AlertDialog alertDialog = builder.create();

        // Copies the current window attributes first so that only the width changes, and the
        // dialog then spans the full screen width.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.getWindow().setAttributes(layoutParams);

        alertDialog.show();
        // Clearing these flags after show lets the edit fields in the dimension rows take focus
        // and open the soft keyboard, which is then kept visible.
        Objects.requireNonNull(alertDialog.getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Fills the form from the report, totals the defect severities of the first item, presets PASS
     * or FAIL and the general remark, reloads images, and chooses the audit date by whether a
     * draft is being reopened.
     */
    private void populateViews() {
        // Computed first because the remark handling further down appends or strips this text.
        dimensionVariationRemark = getDimensionVariationRemark();

        if (dimensionVariationRemark.isEmpty()) {
            txtDimensionVariation.setVisibility(View.GONE);
        } else {
            txtDimensionVariation.setText(dimensionVariationRemark);
            txtDimensionVariation.setVisibility(View.VISIBLE);
        }
        etQualityAuditor.setText(store.getReport().getQualityAuditor());
        etProdRepresentative.setText(store.getReport().getProductionRepresentative());
        etTpuFilm.setText(store.getReport().getTpuFilm());
        etQcRepresentative.setText(store.getReport().getQcRepresentative());
        etFloor.setText(store.getReport().getFloor());

        // A stored 0 means not entered, so it is shown as an empty field rather than "0".
        etLineNo.setText(store.getReport().getLineNo() != 0 ? String.valueOf(store.getReport().getLineNo()) : "");

        etGraderNo.setText(store.getReport().getGraderNo() != 0 ? String.valueOf(store.getReport().getGraderNo()) : "");

        txtDate.setText(store.getReport().getAuditDate());

        // This setText fires the hand-feel watcher added in initializeViews, which also fills in
        // the OK count and the percentage from the sample size.
        etHandFeelNotOk.setText(String.valueOf(store.getReport().getItems().get(0).getHandFeelNotOkay()));


        ArrayAdapter<String> resultsAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_item, inspectionReportService.getReportResult());
        resultSpinner.setAdapter(resultsAdapter);


        // Copies whatever option the user selects onto the report. The automatic PASS/FAIL choice
        // below also sets the report result directly.
        resultSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selectedOption = parent.getItemAtPosition(position).toString();
                store.getReport().setReportResult(selectedOption);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Bare zeros stay shown when there are no checkpoints; the labelled totals replace them
        // only inside the block below.
        minorCountTv.setText(String.valueOf(0));
        majorCountTv.setText(String.valueOf(0));
        criticalCountTv.setText(String.valueOf(0));

        InspectionReport report = store.getReport();

        // All of the following are required: a report, an item list, at least one item, and
        // checkpoints on the first item. Otherwise the totals, the automatic result and the level
        // labels are skipped.
        if ((Objects.nonNull(report) && Objects.nonNull(report.getItems())) && (!report.getItems().isEmpty() && !report.getItems().get(0).getCheckPoints().isEmpty())) {

            int totalMinor = 0;
            int totalMajor = 0;
            int totalCritical = 0;

            for (InspectionItemCheckPoint checkPoint : report.getItems().get(0).getCheckPoints()) {

                // Severities and quantities are parallel lists, so index i pairs a severity with
                // its count; a severity other than minor, major or critical is not counted
                // anywhere.
                for (int i = 0; i < checkPoint.getDefectSeverites().size(); i++) {

                    final String severity = checkPoint.getDefectSeverites().get(i);
                    System.out.println(severity);


                    final Float severityCount = checkPoint.getQuantities().get(i);


                    if (severity.equalsIgnoreCase("minor")) {
                        // A compound assignment from a Float into an int truncates each step: a
                        // total of 2 plus a quantity of 1.5 becomes 3, not 3.5.
                        totalMinor += severityCount;
                    }
                    if (severity.equalsIgnoreCase("major")) {
                        totalMajor += severityCount;
                    }
                    if (severity.equalsIgnoreCase("critical")) {
                        totalCritical += severityCount;
                    }
                }
            }


            minorCountTv.setText(String.format("Minor : %d", totalMinor));
            majorCountTv.setText(String.format("Major : %d", totalMajor));
            criticalCountTv.setText(String.format("Critical : %d", totalCritical));


            int majorAdmissibleDefects = store.getReport().getItems().get(0).getLevelMajorDefects();
            int minorAdmissibleDefects = store.getReport().getItems().get(0).getLevelMinorDefects();

                // PASS requires minor and major totals within the item's allowed levels and no
                // critical defects. With levels of 3 minor and 2 major, totals of 3 minor, 1 major
                // and 0 critical pass, while 4 minor or any critical defect fails.
                if (
                        totalMinor <= minorAdmissibleDefects
                    && totalMajor <= majorAdmissibleDefects
                    && totalCritical == 0
                ) {
                    int passPoint = inspectionReportService.getReportResult().indexOf("PASS");
                    resultSpinner.setSelection(passPoint);
                    store.getReport().setReportResult("PASS");

                    // An existing remark is kept with any old variation text removed; an empty
                    // remark gets the default pass text. The field shows the base text and the
                    // report stores the base plus the variation.
                    String baseRemark;
                    if (store.getReport().getGeneralRemarks() != null && !store.getReport().getGeneralRemarks().isEmpty()) {
                        baseRemark = stripDimensionVariation(store.getReport().getGeneralRemarks());
                    } else {
                        baseRemark = "Audit passed as per AQL";
                    }
                    generalRemarks.setText(baseRemark);
                    store.getReport().setGeneralRemarks(appendDimensionVariation(baseRemark));
                } else {
                    // On FAIL no default text is supplied; a null remark becomes an empty base
                    // with only the variation added.
                    String baseRemark = stripDimensionVariation(store.getReport().getGeneralRemarks());
                    generalRemarks.setText(baseRemark);
                    store.getReport().setGeneralRemarks(appendDimensionVariation(baseRemark));
                    int failPoint = inspectionReportService.getReportResult().indexOf("FAIL");
                    resultSpinner.setSelection(failPoint);
                    store.getReport().setReportResult("FAIL");
                }

            // Shows the allowed level followed by that level plus one; a major level of 2 reads
            // "Major : 2/3".
            txtMajor.setText(String.format("Major : %s/%d", majorAdmissibleDefects, majorAdmissibleDefects + 1));
            txtMinor.setText(String.format("Minor : %s/%d", minorAdmissibleDefects, minorAdmissibleDefects + 1));
        }

        if (!store.getReport().getItems().get(0).getDimensionImages().isEmpty()) {

            updateImageAdapter(store.getReport().getItems().get(0).getDimensionImages());
        }

        SharedPreferences preferences = getContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        // A positive id means the report was reopened from a draft, so its saved audit date is
        // kept. Otherwise today's date is shown and also stored, so the report always carries an
        // audit date.
        long draftReportId = Long.parseLong(preferences.getString("draftReportId", null));

        if (draftReportId > 0) {
            etHandFeelNotOk.setText(String.valueOf(store.getReport().getItems().get(0).getHandFeelNotOkay()));
            txtDate.setText(store.getReport().getAuditDate());
        } else {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String defaultDate = dateFormat.format(new Date());
            txtDate.setText(defaultDate);
            store.getReport().setAuditDate(defaultDate);
        }
    }

    /**
     * Compares the first product's box size with the first item's carton size, and the product's
     * own size with the pack size. For each that differs it builds one line, so the result has
     * zero, one or two lines. Any exception while reading gives "".
     */
    private String getDimensionVariationRemark() {
        StringBuilder remarkBuilder = new StringBuilder();
        try {
            if (store.getProducts() == null || store.getProducts().isEmpty()) {
                return "";
            }

            Product product = store.getProducts().get(0);
            InspectionReportItem reportItem = store.getReport().getItems().get(0);

            // Any single axis that differs flags the whole carton; the later axes are not checked
            // once one differs.
            boolean cartonDifferent = isDimensionDifferent(product.getBoxLength(), reportItem.getCartonLength())
                    || isDimensionDifferent(product.getBoxWidth(), reportItem.getCartonWidth())
                    || isDimensionDifferent(product.getBoxHeight(), reportItem.getCartonHeight());
            if (cartonDifferent) {
                remarkBuilder.append(String.format(Locale.getDefault(),
                        "Carton variation occurred (Table LxWxH: %s x %s x %s, Actual: %s x %s x %s)",
                        formatDimension(product.getBoxLength()),
                        formatDimension(product.getBoxWidth()),
                        formatDimension(product.getBoxHeight()),
                        formatDimension(reportItem.getCartonLength()),
                        formatDimension(reportItem.getCartonWidth()),
                        formatDimension(reportItem.getCartonHeight())));
            }

            boolean packDifferent = isDimensionDifferent(product.getLength(), reportItem.getPackLength())
                    || isDimensionDifferent(product.getWidth(), reportItem.getPackWidth())
                    || isDimensionDifferent(product.getHeight(), reportItem.getPackHeight());
            if (packDifferent) {
                // A newline is added only when a carton line is already there, so a pack-only
                // result has no leading blank line.
                if (remarkBuilder.length() > 0) {
                    remarkBuilder.append("\n");
                }
                remarkBuilder.append(String.format(Locale.getDefault(),
                        "Pack variation occurred (Table LxWxH: %s x %s x %s, Actual: %s x %s x %s)",
                        formatDimension(product.getLength()),
                        formatDimension(product.getWidth()),
                        formatDimension(product.getHeight()),
                        formatDimension(reportItem.getPackLength()),
                        formatDimension(reportItem.getPackWidth()),
                        formatDimension(reportItem.getPackHeight())));
            }
        } catch (Exception e) {
            return "";
        }
        return remarkBuilder.toString();
    }

    /**
     * Adds the variation text after the base at most once. "OK" becomes "OK\n" plus the remark,
     * and calling again on that result returns it unchanged because the remark is already
     * contained.
     */
    private String appendDimensionVariation(String base) {
        String result = base == null ? "" : base;
        if (dimensionVariationRemark != null && !dimensionVariationRemark.isEmpty()) {
            if (!result.contains(dimensionVariationRemark)) {
                if (result.isEmpty()) {
                    result = dimensionVariationRemark;
                } else {
                    result = result + "\n" + dimensionVariationRemark;
                }
            }
        }
        return result;
    }

    /**
     * The newline-prefixed form is removed first so that no blank line is left behind, then any
     * bare copy, then the ends are trimmed; "OK\n" plus the remark becomes "OK".
     */
    private String stripDimensionVariation(String base) {
        String result = base == null ? "" : base;
        if (dimensionVariationRemark != null && !dimensionVariationRemark.isEmpty()) {
            result = result.replace("\n" + dimensionVariationRemark, "");
            result = result.replace(dimensionVariationRemark, "");
        }
        return result.trim();
    }

    /**
     * An actual value of 0 is treated as not measured and never counts as a variation. Otherwise
     * the gap must exceed 0.001: with 10.0 expected, an actual of 10.0005 matches but 10.01
     * differs.
     */
    private boolean isDimensionDifferent(Double expected, float actual) {
        if (actual == 0f) {
            return false;
        }
        // A missing expected value counts as zero.
        return Math.abs((expected == null ? 0.0 : expected) - actual) > 0.001;
    }

    /**
     * Null prints as "0", matching isDimensionDifferent, which compares a null expected value as
     * zero.
     */
    private String formatDimension(Double value) {
        return value == null ? "0" : String.valueOf(value);
    }

    private String formatDimension(float value) {
        return String.valueOf(value);
    }

    /**
     * Stores the version name with a "v-" prefix on the report. If the lookup fails, the stack
     * trace is printed and the report keeps whatever version it had.
     */
    private void setCurrentVersion() {

        PackageManager packageManager = getContext().getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            String versionName = String.format("v-%s", packageInfo.versionName);
            store.getReport().setAppVersion(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the Store's working dimension list onto the first report item and rebuilds the summary
     * list from it. A NullPointerException along the way only shows a toast asking for the
     * required fields.
     */
    private void calculateDimensions() {

       List<InspectionItemDimension> inspectionItemDimensions = store.getDimensions();

        System.out.println(inspectionItemDimensions);

        try {
            store.getReport().getItems().get(0).setDimensions(inspectionItemDimensions);

            ItemDimensionAdapter dimensionAdapter = new ItemDimensionAdapter(inspectionItemDimensions);
            itemDimensionsRecyclerView.setAdapter(dimensionAdapter);

        } catch (NullPointerException nullPointerException) {
            Toast.makeText(getContext(), "Please fill the required Fields", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Averages required, actual and difference over one group of dimensions and keeps the group
     * key as the name and the first non-null unit found. Actuals of 10 and 12 average to 11. An
     * empty group gives 0f/0f, which is NaN for every average.
     */
    private static InspectionItemDimension getInspectionItemDimension(Map.Entry<String, List<InspectionItemDimension>> entry) {
        float sumOfRequired = 0f;
        float sumOfActual = 0f;
        float sumOfDims = 0f;
        float size = entry.getValue().size();
        String dimUnit = null;
        for (InspectionItemDimension entity : entry.getValue()) {
            sumOfRequired += entity.getRequired();
            sumOfActual += entity.getActual();
            sumOfDims += entity.getDifference();
            if (dimUnit == null) {
                dimUnit = entity.getUnit();

            }
        }

        // The constructor takes the actual average before the required average, so the order here
        // must follow that.
        return new InspectionItemDimension(
                entry.getKey(),
                sumOfActual / size,
                sumOfRequired / size,
                sumOfDims / size,
                dimUnit
        );
    }

    private void initializeViews(View view) {
        backBtn = view.findViewById(R.id.button_left_frag_3);
        nextBtn = view.findViewById(R.id.button_right_frag_3);
        btnDraft = view.findViewById(R.id.button_draft_third);
        closeBtn = view.findViewById(R.id.button_close);

        imagePicker = view.findViewById(R.id.image_picker);
        deleteImage = view.findViewById(R.id.delete_image);

        imageRecyclerView = view.findViewById(R.id.imageRecyclerView);
        btnOpenDimension = view.findViewById(R.id.button_open_dimension);
        profileImage = view.findViewById(R.id.third_step_profile_image);
        profileName = view.findViewById(R.id.third_profile_name);
        vocRecyclerView = view.findViewById(R.id.voc_recyclerview);

        resultSpinner = view.findViewById(R.id.result_spinner);
        generalRemarks = view.findViewById(R.id.general_remarks);

        itemDimensionsRecyclerView = view.findViewById(R.id.item_dimensions_recyclerview);

        minorCountTv = view.findViewById(R.id.minor_count);
        majorCountTv = view.findViewById(R.id.major_count);
        criticalCountTv = view.findViewById(R.id.critical_count);
        txtDimensionVariation = view.findViewById(R.id.txt_dimension_variation);

        etQualityAuditor = view.findViewById(R.id.et_quality_auditor);
        etTpuFilm = view.findViewById(R.id.et_tpu_film);
        etProdRepresentative = view.findViewById(R.id.et_prod_represent);
        etQcRepresentative = view.findViewById(R.id.et_qc_represent);
        txtMajor = view.findViewById(R.id.txt_major);
        txtMinor = view.findViewById(R.id.txt_minor);
        etFloor = view.findViewById(R.id.et_floor);
        etLineNo = view.findViewById(R.id.et_lineNo);
        etGraderNo = view.findViewById(R.id.et_graderNo);
        txtVersion = view.findViewById(R.id.txt_version);
        // Captures today's date once, as the date the picker opens on.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        imgCalendar = view.findViewById(R.id.img_calendar);
        txtDate = view.findViewById(R.id.txt_date);
        etHandFeelNotOk = view.findViewById(R.id.et_hand_feel_not_ok);
        etHandFeelOk = view.findViewById(R.id.et_hand_feel_ok);
        etHandFeelPercent = view.findViewById(R.id.et_not_ok_percent);

        etHandFeelNotOk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {

                    // A sample size of 0 skips the whole calculation, so the OK and percent fields
                    // keep their old text and the Not OK count is not stored.
                    if (store.getReport().getItems().get(0).getSampleSize() != 0) {

                        // A non-numeric Not OK entry makes parseInt throw, and the catch then
                        // stores zero as the Not OK count.
                        int sampleSize = Math.toIntExact(store.getReport().getItems().get(0).getSampleSize());
                        int notOk = Integer.parseInt(s.toString());
                        // For a sample of 50 with 5 Not OK, the OK count is 45 and the percentage
                        // is 10.0. Empty text throws before either field is updated, so both keep
                        // their previous values.
                        int ok = sampleSize - notOk;

                        etHandFeelOk.setText(String.valueOf(ok));
                        double percent = (notOk / (double) sampleSize) * 100;
                        // %s prints the raw double, so 1 Not OK out of 3 shows as
                        // "33.33333333333333%" with no rounding.
                        etHandFeelPercent.setText(String.format("%s%%", percent));
                        store.getReport().getItems().get(0).setHandFeelNotOkay(notOk);
                    }
                } catch (Exception e) {

                    store.getReport().getItems().get(0).setHandFeelNotOkay(0);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs at the end of initializeViews because it needs txtVersion, which is looked up
        // above.
        setAppVersion();
    }

    /**
     * Shows the version as "Version: " plus the version name; setCurrentVersion stores a "v-" form
     * of the same name on the report.
     */
    public void setAppVersion() {

        PackageManager packageManager = Objects.requireNonNull(getContext()).getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            txtVersion.setText(String.format("Version: %s", packageInfo.versionName));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOnClickListeners() {

        // All five buttons share the fragment's onClick, which branches on the view id.
        nextBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        btnDraft.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        btnOpenDimension.setOnClickListener(this);
    }

    /**
     * Shows the signed-in name from login_prefs and loads the profile image from the Store with
     * Glide, showing the user icon as a placeholder while it loads.
     */
    private void updateProfileViews() throws NullPointerException {

        SharedPreferences preferences = getActivity().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        String name = preferences.getString("name", null);
        profileName.setText(name);

        Glide.with(getContext())
                .load(store.getProfileImage())
                .placeholder(R.drawable.ic_user)
                .into(profileImage);
    }

    /**
     * Each missing permission is requested in its own call. The results are delivered to the
     * activity passed to requestPermissions.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    public void alertCloseDialog(Context context) {

        // The content view is passed only so the inflated layout gets layout params; with false it
        // is not attached there.
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_for_closure, viewGroup, false);
        builder.setView(dialogView);

        TextView okButton = dialogView.findViewById(R.id.dialogOkBtn);
        TextView cancelButton = dialogView.findViewById(R.id.dialogCancelBtn);
        final AlertDialog alertDialog = builder.create();

        // A transparent window background lets the custom layout's own background show as the
        // dialog's shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OK finishes the whole activity, leaving the wizard without saving a draft or a
                // final report.
                alertDialog.dismiss();
                ((Activity) context).finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }
}
