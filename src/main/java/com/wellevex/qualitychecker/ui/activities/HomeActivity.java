/*
 * Home screen of the inspection app. It shows the signed-in user's name, photo and app version,
 * hosts the report tabs, and handles six buttons: create a report, refresh, log out, download
 * reference data, check for a newer release, and upload stored reports. A download starts seven
 * separate service calls, and each callback bumps apiCompletedCount, which drives the fetch dialog
 * and, at seven, a delayed enableButtons. An upload walks the unsynced report list one entry at a
 * time, with each step scheduled by the previous step's callback, and re-enables the buttons at
 * the end. A connectivity callback registered in onStart and removed in onStop keeps the
 * Online/Offline chip current while the screen is visible.
 */
package com.wellevex.qualitychecker.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.apiservice.ApiService;
import com.wellevex.qualitychecker.apiservice.ApiServiceFactory;
import com.wellevex.qualitychecker.apiservice.GiteaClient;
import com.wellevex.qualitychecker.apiservice.GiteaRestService;
import com.wellevex.qualitychecker.db.CheckpointRepository;
import com.wellevex.qualitychecker.db.DefectRepository;
import com.wellevex.qualitychecker.db.DimensionRepository;
import com.wellevex.qualitychecker.db.InspectionCheckpointSkuRepository;
import com.wellevex.qualitychecker.db.InspectionLabelRepository;
import com.wellevex.qualitychecker.db.ItemRepository;
import com.wellevex.qualitychecker.db.ProductRepository;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.EmployeePhoto;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.models.callback.SaveCheckpointCallback;
import com.wellevex.qualitychecker.models.callback.SaveDefectCallback;
import com.wellevex.qualitychecker.models.callback.SaveDimensionCallback;
import com.wellevex.qualitychecker.models.callback.SaveDraftReportCallback;
import com.wellevex.qualitychecker.models.callback.SaveInspectionLabelCallBack;
import com.wellevex.qualitychecker.models.callback.SaveItemCallback;
import com.wellevex.qualitychecker.models.callback.SaveProductCallBack;
import com.wellevex.qualitychecker.models.callback.SubmitReportCallback;
import com.wellevex.qualitychecker.notification.NotificationHelper;
import com.wellevex.qualitychecker.receiver.NetworkReceiver;
import com.wellevex.qualitychecker.service.InspectionReportService;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.activities.fragments.ReportsFragment;
import com.wellevex.qualitychecker.ui.adapter.PagerAdapter;
import com.wellevex.qualitychecker.utils.FileUtils;
import com.wellevex.qualitychecker.utils.OnDataReceivedListener;
import com.wellevex.qualitychecker.utils.PropertyReader;
import com.wellevex.qualitychecker.utils.Release;
import com.wellevex.qualitychecker.utils.SessionManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that one onClick dispatches every button by view id, and
 * OnDataReceivedListener so that another component can push department text in through
 * onDataReceived.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, OnDataReceivedListener {

    /**
     * These six buttons are switched off together by disableButtons and back on by enableButtons,
     * so no second fetch, upload, logout or report creation can start while a long operation runs.
     */
    private Button createReportBtn, refreshReportsBtn, logoutBtn, fetchProductBtn, appUpdateBtn, reportsUploadBtn;
    private ImageView profileImage;
    private TextView usernameTitle, txtVersion, syncStatus;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Supplies both the pages and the custom tab views; onCreate asks it for getTabView once per
     * tab after the TabLayout is linked to the pager.
     */
    PagerAdapter pagerAdapter;
    SessionManager sessionManager;
    SharedPreferences sharedPreferences;
    /**
     * Editor on login_prefs that lives as long as the activity; the logout/exit dialog and
     * onDestroy both write appOpened through it.
     */
    SharedPreferences.Editor editor;
    /**
     * Set by checkForUpdates before the release request is sent and compared with the release name
     * when the response arrives; stays null if the package lookup throws.
     */
    private String currentVersionName;
    /**
     * Spinner shown only while the release check is in flight; every outcome of that request hides
     * it again.
     */
    private ProgressBar progressBar;

    /**
     * These three collaborators are obtained once in onCreate from shared instances and reused by
     * the fetch, profile and upload paths.
     */
    private Store store;
    private ApiService apiService;
    private InspectionReportService inspectionReportService;

    @Override
    public void onDataReceived(String department) {
        // The field is only assigned in onCreate, so this check covers a call that arrives before
        // the layout exists; the text is set without changing the view's visibility, which
        // onCreate leaves as GONE.
        if (txtDepartment != null) {
            txtDepartment.setText(department);
        }
    }

    private NetworkReceiver networkReceiver;
    private boolean isReceiverRegistered = false;

    // ---- Connectivity indicator (listens to network changes while visible) ----
    private ConnectivityManager.NetworkCallback networkCallback;

    // --------------- Fetch-data progress dialog ---------------
    private final int TOTAL_APIS = 7;
    /**
     * Indexed by the number of finished fetch calls, so with 2 done the dialog reads "Fetching:
     * Checkpoints". It must hold at least TOTAL_APIS entries, because updateFetchProgress indexes
     * it with any count from 0 to 6.
     */
    private final String[] FETCH_LABELS = {
            "Products", "Dimensions", "Checkpoints",
            "Defects", "Units", "SKU Checkpoints", "Inspection Levels"
    };
    /**
     * Counts finished fetch callbacks, successes and failures alike. It is reset to zero just
     * before a fetch starts and again in enableButtons.
     */
    private int apiCompletedCount = 0;
    /**
     * Null whenever no fetch dialog is up; updateFetchProgress relies on that to do nothing
     * outside a fetch.
     */
    private AlertDialog fetchDialog;
    private ProgressBar fetchProgressBar;
    /**
     * Point into the view inflated by the latest showFetchProgressDialog and are replaced on each
     * new fetch.
     */
    private TextView fetchPercent, fetchMessage, fetchRemaining;

    // --------------- Upload progress dialog ---------------
    private AlertDialog uploadDialog;
    private ProgressBar uploadProgressBar;
    private TextView uploadPercent, uploadMessage, uploadRemaining;
    /**
     * Number of reports in the current upload run. It is zero outside a run, which makes
     * updateUploadProgress return early instead of dividing by zero.
     */
    private int uploadTotalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because content now draws behind the system bars, the insets listener below pads the
        // root view by the bars' sizes.
        EdgeToEdge.enable(this);

        // Only warns; the screen is still built so that locally stored data stays usable offline.
        if(!isNetworkConnected()){
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        setContentView(R.layout.activity_home);
        // Pads the root view by the status and navigation bar insets and returns the insets
        // unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Lock to Portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The same preferences file is reopened by name in onClick, alertLogoutDialog,
        // updateProfileImage and saveReportToDraft, so all of them see the same keys.
        sharedPreferences = this.getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        sessionManager = new SessionManager(this);

        // Captured once at creation; username is later passed to the product, checkpoint, defect
        // and SKU checkpoint fetches, so a login change made elsewhere is not seen until the
        // activity is recreated.
        username = sharedPreferences.getString("username", null);
        departmentName = sharedPreferences.getString("departmentName", null);
        password = sharedPreferences.getString("password", null);

        store = Store.getInstance();
        apiService = ApiServiceFactory.getApiService();
        inspectionReportService = InspectionReportService.getInstance();

        //Calling all the Layouts Here
        createReportBtn = findViewById(R.id.create_report_btn);
        refreshReportsBtn = findViewById(R.id.refresh_btn);
        logoutBtn = findViewById(R.id.logout_btn);
        fetchProductBtn = findViewById(R.id.fetch_product_btn);
        appUpdateBtn = findViewById(R.id.app_update_btn);
        reportsUploadBtn = findViewById(R.id.reports_upload_btn);
        progressBar = findViewById(R.id.progressBar);
        usernameTitle = findViewById(R.id.username_title);
        txtVersion = findViewById(R.id.txt_version);
        txtDepartment = findViewById(R.id.txt_department);
        // Starts hidden; onDataReceived updates its text but leaves it hidden.
        txtDepartment.setVisibility(View.GONE);
        profileImage = findViewById(R.id.profile_image);
        syncStatus = findViewById(R.id.sync_status);
        // Runs after syncStatus is assigned, because updateSyncStatus returns early while that
        // field is still null.
        updateSyncStatus();

        viewPager=findViewById(R.id.viewpager);
        pagerAdapter=new PagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager creates the tabs from the adapter, so the custom-view loop below has
        // to run after it to find tabs to decorate.
        tabLayout.setupWithViewPager(viewPager);

        // Set custom view for each tab
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The loop is bounded by getTabCount, so getTabAt returns a tab for every index it
            // visits.
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
        }

        refreshReportsBtn.setOnClickListener(this);
        createReportBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        fetchProductBtn.setOnClickListener(this);
        appUpdateBtn.setOnClickListener(this);
        reportsUploadBtn.setOnClickListener(this);

        // Starts the asynchronous photo request; the name and picture fill in later from its
        // callback.
        updateProfileImage();
        setAppVersion();

        // Handle back press explicitly for AndroidX
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                alertLogoutDialog(HomeActivity.this,"exit");
            }
        });
    }

    private TextView txtDepartment;

    String departmentName;
    String username;
    String password;


    /**
     * Reads versionName from PackageManager and shows it as "Version: " followed by that name. Any
     * exception is printed and leaves the label unchanged.
     */
    public void setAppVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            txtVersion.setText(String.format("Version: %s", pi.versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the seven fetch callbacks calls this exactly once, on success or failure, so the
     * count reaches seven even when some datasets fail. Only the seventh call matches the
     * equality, and it posts enableButtons 21000 ms (21 seconds) later; until then the dialog
     * shows its finalizing text. The no-argument Handler binds to the calling thread's Looper, so
     * this must run on a thread that has one, such as the main thread.
     */
    private void checkAllApisCompleted() {
        apiCompletedCount++;
        // The progress update comes before the comparison, so the dialog shows 100% as soon as the
        // seventh result lands.
        updateFetchProgress();

        if (apiCompletedCount == TOTAL_APIS) {
            // every task reported in — wait before dismissing
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    enableButtons();
                }
            }, 21000);
        }
    }

    // ---------- Fetch-data progress dialog ----------

    private void showFetchProgressDialog() {
        // Inflated with no parent, because the AlertDialog supplies the container once setView
        // attaches the view.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_fetch_progress, null);
        fetchProgressBar = view.findViewById(R.id.fetch_progress);
        fetchPercent = view.findViewById(R.id.fetch_percent);
        fetchMessage = view.findViewById(R.id.fetch_message);
        fetchRemaining = view.findViewById(R.id.fetch_remaining);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // Not cancelable, so neither back nor an outside tap closes it; only
        // dismissFetchProgressDialog (through enableButtons) does.
        builder.setCancelable(false);

        fetchDialog = builder.create();
        if (fetchDialog.getWindow() != null) {
            // A ColorDrawable of 0 is fully transparent, which lets the layout's own background
            // shape show without the default dialog frame.
            fetchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        fetchDialog.show();
        // Draws the initial 0% state straight away, since no fetch result has arrived yet.
        updateFetchProgress();
    }

    private void updateFetchProgress() {
        // Results that arrive when no dialog is showing only advance the counter.
        if (fetchDialog == null || !fetchDialog.isShowing()) return;

        int completed = Math.min(apiCompletedCount, TOTAL_APIS);
        // Integer percentage from the finished count: with 3 of 7 done, 300 / 7 = 42 after
        // truncation; with 7 done, 700 / 7 = 100. The count is clamped first, so extra callbacks
        // cannot push the bar past 100.
        int percent = (completed * 100) / TOTAL_APIS;
        fetchProgressBar.setProgress(percent);
        fetchPercent.setText(percent + "%");

        // The completed < TOTAL_APIS branch keeps the FETCH_LABELS index between 0 and 6. The
        // label names the next dataset by position, not the call that is actually still pending.
        if (completed < TOTAL_APIS) {
            fetchMessage.setText("Fetching: " + FETCH_LABELS[completed]);
            fetchRemaining.setText("Loaded " + completed + " of " + TOTAL_APIS +
                    " \u2022 Remaining: " + (TOTAL_APIS - completed));
        } else {
            fetchMessage.setText("Finalizing \u2014 saving locally\u2026");
            fetchRemaining.setText("All " + TOTAL_APIS + " datasets fetched");
        }
    }

    private void dismissFetchProgressDialog() {
        if (fetchDialog != null && fetchDialog.isShowing()) {
            fetchDialog.dismiss();
        }

        // Cleared even when the dialog was not showing, so later progress updates see no dialog.
        fetchDialog = null;
    }

    @Override
    public void onClick(View v) {
        // The id checks are separate if statements, but each button id matches exactly one of
        // them, so every click runs a single branch.
        int id = v.getId();

        if (id == R.id.create_report_btn) {
            ProductRepository repo = new ProductRepository(this);
            // A new report needs product data, so creation is allowed only after a fetch has
            // filled the product table.
            if(repo.isProductTableNotEmpty()){
                // The draft id "0" is stored and passed in the intent before MainActivity opens;
                // it marks the report as new rather than a resumed draft.
                SharedPreferences.Editor draftEditor = getSharedPreferences("login_prefs", MODE_PRIVATE).edit();
                draftEditor.putString("draftReportId","0");
                draftEditor.apply();

                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("fromClass", "Home");
                intent.putExtra("draftID", "0");
                startActivity(intent);
            }
            else{
                Toast.makeText(this, "Please fetch product data first", Toast.LENGTH_SHORT).show();
             }
        }

        if (id == R.id.logout_btn) {

            alertLogoutDialog(HomeActivity.this,"logout");
        }
        if (id == R.id.refresh_btn) {

            updateProfileImage();
            // Relies on the fragment at index 0 of the support fragment manager being a
            // ReportsFragment; an empty fragment list or a different first fragment makes this
            // line throw.
            ReportsFragment fragment = (ReportsFragment) getSupportFragmentManager().getFragments().get(0);
            fragment.updateData();
        }

        if (id == R.id.fetch_product_btn) {
            if(isNetworkConnected()){
                // The buttons are disabled and the counter reset before any call starts, because a
                // fast callback could otherwise count toward a stale total or let a second fetch
                // begin.
                disableButtons();
                apiCompletedCount = 0;
                showFetchProgressDialog();
                // All seven requests are launched at once without waiting on each other, and they
                // may finish in any order; only the count of results matters for progress.
                fetchAndPopulateProductData();
                fetchAndPopulateDimensionsData();
                fetchAndPopulateCheckpointData();
                fetchAndPopulateDefectsData();
                fetchAndPopulateUnitsData();
                fetchAndPopulateSkuCheckpointsData();
                fetchAndPopulateInspectionLevelData();

            }
            else
                Toast.makeText(this, "No Internet Connection Available", Toast.LENGTH_LONG).show();

        }

        if (id == R.id.app_update_btn) {
            // This branch and the upload branch use FileUtils' connectivity check rather than this
            // class's isNetworkConnected.
            if(!FileUtils.isNetworkConnected(HomeActivity.this)){
                Toast.makeText(HomeActivity.this, "No Internet Connection Available", Toast.LENGTH_LONG).show();
            }
            else{
                ReportRepository repo = new ReportRepository(this);
                repo.findAllUnsynced();

                // Starts the asynchronous release lookup; its result is reported through toasts or
                // an external viewer.
                checkForUpdates();
            }
        }

        if (id == R.id.reports_upload_btn) {
            if(!FileUtils.isNetworkConnected(HomeActivity.this)){
                Toast.makeText(HomeActivity.this, "No Internet Connection Available", Toast.LENGTH_LONG).show();
            }
            else{
                // Starts the sequential upload of every locally stored report not yet marked as
                // synced.
                pushDataToInternet();
            }
        }
    }


    /**
     * Returns a whole number in [min, max] inclusive: for min 1 and max 6, Math.random() * 6 lies
     * in [0, 6), the cast gives 0 to 5, and adding 1 gives 1 to 6.
     */
    private int generateRandomNumber(int min, int max) {
        return (int) (Math.random() * (max - min + 1)) + min;
    }

    /**
     * mContext must be an Activity because it is cast to find the content view. Any type other
     * than "logout" is treated as exit.
     */
    public void alertLogoutDialog(Context mContext, String type) {
        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_for_logout, viewGroup, false);
        dialogBuilder.setView(dialogView);

        TextView dialogOkBtn = dialogView.findViewById(R.id.dialogOkBtn);
        TextView dialogCancelBtn = dialogView.findViewById(R.id.dialogCancelBtn);
        TextView message = dialogView.findViewById(R.id.message);

        final AlertDialog dialog = dialogBuilder.create();
        // The window only exists after create(), so the transparent background is set here rather
        // than on the builder.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(type.equals("logout")){
            message.setText("Are you sure you want to logout?");
        }
        else{
            message.setText("Are you sure you want to exit?");
        }

        dialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both confirm paths mark the app as closed before either logging out or
                // finishing.
                editor.putString("appOpened", "false");
                editor.apply();
                if(type.equals("logout")){
                    ReportRepository repo = new ReportRepository(mContext);
                    // Logout clears local report data through the repository before the
                    // credentials and session are removed.
                    repo.clearDataOnLogout();
                    SharedPreferences.Editor logoutEditor = getSharedPreferences("login_prefs", MODE_PRIVATE).edit();
                    // A null value passed to putString removes the key, so any later read of
                    // username or password gets its default.
                    logoutEditor.putString("username",null);
                    logoutEditor.putString("password",null);
                    logoutEditor.apply();

                    // Clear session
                    sessionManager.clear();
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // LoginActivity is started before finish(), so the user lands on the login
                    // screen instead of leaving the app.
                    finish();
                }
                else{
                    // Exit only finishes this activity; stored credentials and the session stay in
                    // place.
                    finish();
                }

            }
        });

        dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves all preferences untouched.
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set "appOpened" to 'false' when the activity is destroyed
        editor.putString("appOpened", "false");
        editor.apply();
    }

    /**
     * The local sharedPreferences and editor shadow the fields with the same file. No request is
     * made without a saved username. A successful response with a body caches the name, shows it,
     * stores the EmployeePhoto in Store and loads Store's profile image through Glide; a network
     * failure shows the cached name instead. An unsuccessful HTTP response changes nothing.
     */
    private void updateProfileImage() {
        SharedPreferences sharedPreferences = getSharedPreferences("login_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String username = sharedPreferences.getString("username", null);
        if (username != null) {
            Call<EmployeePhoto> call = apiService.fetchEmployeePhoto(username);
            call.enqueue(new Callback<EmployeePhoto>() {
                @Override
                public void onResponse(Call<EmployeePhoto> call, Response<EmployeePhoto> response) {
                    System.out.println(response.body());
                    if (response.isSuccessful() && response.body() != null) {
                        editor.putString("name",response.body().getName());
                        editor.apply();
                        usernameTitle.setText(response.body().getName());
                        store.setEmployeePhoto(response.body());
                        Glide.with(getBaseContext())
                                .load(store.getProfileImage())
                                .placeholder(R.drawable.ic_user)
                                .into(profileImage);
                    }
                }

                @Override
                public void onFailure(Call<EmployeePhoto> call, Throwable throwable) {
                    System.out.println(throwable.getMessage());
                    // Falls back to the name cached by an earlier successful response; if none was
                    // stored, the title is set to null and shows empty.
                    String savedName = sharedPreferences.getString("name", null);
                    usernameTitle.setText(savedName);
                }
            });
        }
    }



    /**
     * The "Fetching" notification is replaced by a success or error notification from the
     * callback, and both outcomes feed checkAllApisCompleted so the progress count stays correct.
     * The saved username goes with this request.
     */
    private void fetchAndPopulateProductData() {
        NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Fetching Product Details.");
        inspectionReportService.fetchAndPopulateProducts(new SaveProductCallBack() {
            @Override
            public void onSuccess() {
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Products successfully synced");
                checkAllApisCompleted();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(HomeActivity.this, "Error in Products syncing " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Error in Products syncing");
                checkAllApisCompleted();
            }
        }, new ProductRepository(HomeActivity.this),username);

    }
    /**
     * Same notify-then-count pattern for inspection labels, which the dialog calls Inspection
     * Levels; this call takes no username.
     */
    private void fetchAndPopulateInspectionLevelData() {
        NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Fetching Inspection Label.");
        inspectionReportService.fetchAndPopulateInspectionLabel(new SaveInspectionLabelCallBack() {
            @Override
            public void onSuccess() {
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Inspection Labels successfully synced");
                checkAllApisCompleted();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(HomeActivity.this, "Error in Inspection Labels syncing " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Error in Inspection Labels syncing");
                checkAllApisCompleted();
            }
        }, new InspectionLabelRepository(HomeActivity.this));

    }
    /**
     * Same notify-then-count pattern for dimensions, with no username.
     */
    private void fetchAndPopulateDimensionsData() {
        NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Fetching Dimensions Details.");
        inspectionReportService.fetchAndPopulateDimensions(new SaveDimensionCallback() {
            @Override
            public void onSuccess() {
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Dimensions successfully synced");
                checkAllApisCompleted();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(HomeActivity.this, "Error in Dimensions syncing " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Error in Dimensions syncing");
                checkAllApisCompleted();
            }
        }, new DimensionRepository(HomeActivity.this));
    }
    /**
     * Same notify-then-count pattern for checkpoints, which are requested with the saved username.
     */
    private void fetchAndPopulateCheckpointData() {
        NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Fetching Checkpoints Details.");
        inspectionReportService.fetchAndPopulateCheckpoints(new SaveCheckpointCallback() {
            @Override
            public void onSuccess() {
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Checkpoints successfully synced");
                checkAllApisCompleted();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(HomeActivity.this, "Error in Checkpoints syncing " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Error in Checkpoints syncing");
                checkAllApisCompleted();
            }
        }, new CheckpointRepository(HomeActivity.this),username);
    }
    /**
     * Same notify-then-count pattern for defects, requested with the saved username.
     */
    private void fetchAndPopulateDefectsData() {
        NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Fetching Defects Details.");
        inspectionReportService.fetchAndPopulateDefects(new SaveDefectCallback() {
            @Override
            public void onSuccess() {
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Defects successfully synced");
                checkAllApisCompleted();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(HomeActivity.this, "Error in Defects syncing " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Error in Defects syncing");
                checkAllApisCompleted();
            }
        }, new DefectRepository(HomeActivity.this),username);
    }
    /**
     * Same notify-then-count pattern for units, with no username.
     */
    private void fetchAndPopulateUnitsData() {

        NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Fetching Units Details.");
        inspectionReportService.fetchAndPopulateUnits(new SaveItemCallback() {
            @Override
            public void onSuccess() {
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Units successfully synced");
                checkAllApisCompleted();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(HomeActivity.this, "Error in Units syncing " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Error in Units syncing");
                checkAllApisCompleted();
            }
        }, new ItemRepository(HomeActivity.this));
    }
    /**
     * Same notify-then-count pattern for SKU-level checkpoints, requested with the saved username;
     * it reuses SaveItemCallback, as the units fetch does.
     */
    private void fetchAndPopulateSkuCheckpointsData() {

        NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Fetching sku checkpoints Details.");
        inspectionReportService.fetchAndPopulateSkuCheckpoints(new SaveItemCallback() {
            @Override
            public void onSuccess() {
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Sku Cps successfully synced");
                checkAllApisCompleted();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(HomeActivity.this, "Error in Sku Cps  syncing " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                NotificationHelper.showProductNotification(HomeActivity.this, "Utopia QA App", "Error in Sku Cps ");
                checkAllApisCompleted();
            }
        }, new InspectionCheckpointSkuRepository(HomeActivity.this),username);

    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that is still connecting
        // counts as online.
        return ni != null && ni.isConnectedOrConnecting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the chip whenever the screen comes back, since the network may have changed
        // while no callback was registered.
        updateSyncStatus();
    }

    // --------------- Online / Offline indicator ---------------
    private void updateSyncStatus() {
        updateSyncStatus(isNetworkConnected());
    }

    /**
     * The text, background, text colour and leading dot all switch together on the one flag, so
     * the chip never shows a mixed state.
     */
    private void updateSyncStatus(boolean connected) {
        if (syncStatus == null) return;
        syncStatus.setText(connected ? "Online" : "Offline");
        syncStatus.setBackgroundResource(connected ? R.drawable.chip_online : R.drawable.chip_offline);
        syncStatus.setTextColor(getResources().getColor(connected ? R.color.success_700 : R.color.warning_600));
        syncStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(connected ? R.drawable.dot_online : R.drawable.dot_offline, 0, 0, 0);
    }

    /** Listen for connectivity changes while the Home screen is visible. */
    private void registerNetworkCallback() {
        // The non-null check keeps a second onStart from registering another callback while the
        // first is still active.
        if (networkCallback != null) return;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Network callbacks arrive off the main thread, so each chip update is posted to
                // the UI thread.
                runOnUiThread(() -> updateSyncStatus(true));
            }

            @Override
            public void onLost(Network network) {
                runOnUiThread(() -> updateSyncStatus(false));
            }
        };

        try {
            // If registration throws, the field goes back to null, so unregisterNetworkCallback
            // does nothing and the next onStart can try again.
            cm.registerDefaultNetworkCallback(networkCallback);
        } catch (Exception e) {
            // Registration failed; leave the callback unset
            networkCallback = null;
        }
    }

    private void unregisterNetworkCallback() {
        if (networkCallback == null) return;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            try {
                cm.unregisterNetworkCallback(networkCallback);
            } catch (Exception ignored) {
                // Callback was not registered
            }
        }
        // Cleared in every case, so the next onStart always registers a fresh callback.
        networkCallback = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so connectivity is tracked only while the screen is visible.
        registerNetworkCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterNetworkCallback();
    }

    // Method to check for updates using Gitea API
    private void checkForUpdates() {
        // Reads the installed versionName, shows the spinner, reads an access token from the app
        // properties and requests the latest release. A release counts as an update only when
        // FileUtils.isNewerVersion says its name is newer and its download URL is non-empty; then
        // the URL opens through an ACTION_VIEW intent.
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            currentVersionName = pi.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.VISIBLE);
        Properties properties = PropertyReader.getProperties(this);
        String accessToken = properties.getProperty("gitea_access_token");
        GiteaRestService giteaRestService = GiteaClient.getInstance(this).create(GiteaRestService.class);
        Call<Release> call = giteaRestService.getLatestRelease(accessToken);

        call.enqueue(new Callback<Release>() {
            @Override
            public void onResponse(Call<Release> call, Response<Release> response) {
                // An empty body, which includes error responses, produces no message and only
                // hides the spinner below.
                if (response.body()!=null) {
                    Release release = response.body();
                    try {
                        if (FileUtils.isNewerVersion(release.getName(), currentVersionName)
                                && !FileUtils.isNullOrEmpty(release.getDownloadUrl())) {
                            // Notify the user about the new version
                            String newVersionMessage = String.format("Updating to version %s", release.getName());
                            Toast.makeText(HomeActivity.this, newVersionMessage, Toast.LENGTH_LONG).show();

                            // Proceed with the download and update
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(release.getDownloadUrl()));
                            startActivity(intent);
                        } else {
                            Toast.makeText(HomeActivity.this, "Latest version is already installed",Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e){
                        Toast.makeText(HomeActivity.this, e.getMessage(),Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }

                // Runs after every onResponse path, so the spinner never stays visible after a
                // reply.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<Release> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                t.printStackTrace();

            }
        });
    }

    /**
     * Reads each wrapper's stored file, deserializes an InspectionReport, and tags it with the
     * wrapper id and file path. Any exception or OutOfMemoryError skips just that entry, so the
     * result can be shorter than the input; empty input gives an empty list.
     */
    private List<InspectionReport> getReports(List<InspectionReportWrapper> inspectionReportWrappers){

        List<InspectionReport> inspectionReports = new ArrayList<>();
        if(!inspectionReportWrappers.isEmpty()){

            for (InspectionReportWrapper iw:inspectionReportWrappers){
                try {
                    byte[] data = FileUtils.readFile(iw.getContent());
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    ObjectInputStream oais = new ObjectInputStream(bais);
                    InspectionReport report = (InspectionReport) oais.readObject();
                    report.setWrapperId(iw.getId());
                    report.setFilePath(iw.getContent()); // Pass file path
                    inspectionReports.add(report);
                } catch (Exception|OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        return inspectionReports;
    }

    private void logErrorToFile(Throwable e) {
        try {
            // Appends to upload_error_log.txt in the app's external files directory, so each entry
            // adds to the earlier ones.
            File logFile = new File(getExternalFilesDir(null), "upload_error_log.txt");
            FileWriter writer = new FileWriter(logFile, true); // "true" appends to file

            // Each entry is an "Error:" line, a "Message:" line when a message exists, the full
            // stack trace and a dashed separator line.
            writer.write("Error: " + e.toString() + "\n");
            if (e.getMessage() != null) {
                writer.write("Message: " + e.getMessage() + "\n");
            }

            // Include the stack trace
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            writer.write(sw.toString());

            writer.write("\n------------------------\n");
            writer.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }


    /**
     * The server's report id is written as draftReportId before the draft is saved. The stored
     * report file is deleted only after the draft save succeeds, and on the main thread; on
     * failure the file stays and only a log line is written.
     */
    private void saveReportToDraft(InspectionReport report,String draftId){
        SharedPreferences.Editor draftEditor = getSharedPreferences("login_prefs", MODE_PRIVATE).edit();
        draftEditor.putString("draftReportId",draftId);
        draftEditor.apply();
        inspectionReportService.saveDraftInLocalDb(HomeActivity.this,report,new SaveDraftReportCallback() {
            @Override
            public void onSuccess() {
                new Handler(Looper.getMainLooper()).post(() -> {

                    FileUtils.deleteFile(report.getFilePath());
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("Message-Failure: ","");
            }
        });
    }

    // Upload unsynced reports to the server
    private void pushDataToInternet() {
        // Loads every report not yet marked synced. An empty list returns right away, leaving the
        // buttons enabled and no dialog shown.
        ReportRepository repository = new ReportRepository(this);
        List<InspectionReportWrapper> unsyncedReports = repository.findAllUnsynced();

        if (unsyncedReports.isEmpty()) {
            Toast.makeText(HomeActivity.this, "No Reports to upload", Toast.LENGTH_SHORT).show();
            return;
        }

        int totalReports = unsyncedReports.size();
        Toast.makeText(HomeActivity.this, "Uploading Reports. Please wait", Toast.LENGTH_LONG).show();
        disableButtons();
        // Processing then starts at index 0 with notification id 100. Each report gets 100 plus
        // its index, so the third report uses 102, and its notification does not replace another
        // report's.
        showUploadProgressDialog(totalReports);

        // Start processing the first report
        processReportsSequentially(repository, unsyncedReports, 0, 100);
    }

    // Recursive function to process reports one by one (continues on failures)
    private void processReportsSequentially(ReportRepository repository, List<InspectionReportWrapper> reports, int currentIndex, int notificationId) {
        // Base case: all reports processed
        if (currentIndex >= reports.size()) {
            // Reached after the last report's callback, or at once for an empty list.
            // enableButtons also resets the fetch counter and clears any fetch dialog.
            dismissUploadProgressDialog();
            enableButtons();
            return;
        }

        // reports up to currentIndex are done; currentIndex is in flight
        updateUploadProgress(currentIndex);

        // Each step is started only from the previous step's callback or catch block, so exactly
        // one upload is in flight at a time and the index moves forward by one each step.
        InspectionReportWrapper wrapper = reports.get(currentIndex);

        try {
            // A missing file throws FileNotFoundException here and is handled in the catch block
            // below.
            byte[] inspectionReportBytes = FileUtils.readFile(wrapper.getContent());

            // Deserialize the InspectionReport object
            InspectionReport report = deserializeReport(inspectionReportBytes, wrapper);

            // Attempt to save the report
            InspectionReportService.getInstance().saveReport(report, new SubmitReportCallback() {
                @Override
                public void onSuccess(Map<String,String> reportDetailsMap) {
                    // The server reply supplies reportId, GeneratedAt and Code, which are copied
                    // onto the report before it is stored as a draft.
                    String reportId = reportDetailsMap.get("reportId");
                    String generatedAt = reportDetailsMap.get("GeneratedAt");
                    String code = reportDetailsMap.get("Code");

                    report.setPreviousReportId(Long.parseLong(reportId));
                    report.setGeneratedAt(generatedAt);
                    report.setCode(code);

                    // Update the synced status so we don't retry it if the user clicks sync again
                    repository.updateSyncStatus(report.getWrapperId());
                    // Saves the uploaded report as a draft keyed by the server id, and that save
                    // deletes the stored upload file when it succeeds.
                    saveReportToDraft(report,reportId);

                    // Show Success Notification for this specific report
                    String successMsg = "SKU: " + report.getItems().get(0).getSku() + " uploaded successfully.";
                    NotificationHelper.showNotificationForReportUpload(
                            HomeActivity.this,
                            notificationId,
                            "Upload Success",
                            successMsg
                    );

                    int nextIndex = currentIndex + 1;
                    int nextNotificationId = notificationId + 1;

                    // Run GC, then continue with the next report after a short delay
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        System.gc();
                        processReportsSequentially(repository, reports, nextIndex, nextNotificationId);
                    }, 500);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // If server says it's a duplicate, treat it as successfully handled so we don't retry.
                    if (throwable.getMessage() != null && throwable.getMessage().contains("Duplicated")) {
                        Log.e("Request: ","Duplicated");
                        // 1. Mark as synced in local DB so we don't try again
                        repository.updateSyncStatus(report.getWrapperId());

                        // 2. Delete the stored report file
                        FileUtils.deleteFile(report.getFilePath());
                    }
                    else {
                        // Show Error Notification for non-duplicate failures
                        String errorMsg = "SKU: " + report.getItems().get(0).getSku() + " failed.\nReason: " + throwable.getMessage();
                        NotificationHelper.showNotificationForReportUpload(
                                HomeActivity.this,
                                notificationId,
                                "Upload Failed",
                                errorMsg
                        );
                    }

                    int nextIndex = currentIndex + 1;
                    int nextNotificationId = notificationId + 1;

                    // Continue with the next report after a short delay
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        System.gc(); // Sweep heap
                        processReportsSequentially(repository, reports, nextIndex, nextNotificationId);
                    }, 500);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            // A missing file is marked synced so it is removed from the queue.
            if (e instanceof FileNotFoundException) {
                repository.updateSyncStatus(wrapper.getId());
            }
            else {
                // General Error
                String errorMsg = "Reason: " + e.getMessage();
                NotificationHelper.showNotificationForReportUpload(
                        HomeActivity.this,
                        notificationId,
                        "Upload Failed",
                        errorMsg
                );
                Toast.makeText(HomeActivity.this, "Reason: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Move to the next report (skip this broken one)
            int nextIndex = currentIndex + 1;
            // The loop continues past the broken entry after the same 500 ms delay, without the
            // extra garbage collection the callback paths run.
            int nextNotificationId = notificationId + 1;

            // Continue loop even if deserialization failed
            new Handler(Looper.getMainLooper()).postDelayed(() -> processReportsSequentially(repository, reports, nextIndex, nextNotificationId), 500);
        }
    }

    // Helper to handle IO and Deserialization safely
    private InspectionReport deserializeReport(byte[] data, InspectionReportWrapper wrapper) throws IOException, ClassNotFoundException {
        // Try-with-resources closes both streams on every path. A stored object that is not an
        // InspectionReport fails the cast, and that exception goes to the caller's catch block.
        try (ByteArrayInputStream bais = new ByteArrayInputStream(data);
             ObjectInputStream oais = new ObjectInputStream(bais)) {

            InspectionReport report = (InspectionReport) oais.readObject();
            report.setWrapperId(wrapper.getId());
            report.setFilePath(wrapper.getContent()); // Pass file path
            return report;
        }
    }

    /**
     * Called before a fetch or upload so that none of the six actions can start until
     * enableButtons runs.
     */
    private void disableButtons() {
        reportsUploadBtn.setEnabled(false);
        appUpdateBtn.setEnabled(false);
        fetchProductBtn.setEnabled(false);
        refreshReportsBtn.setEnabled(false);
        createReportBtn.setEnabled(false);
        logoutBtn.setEnabled(false);

    }

    private void enableButtons(){
        reportsUploadBtn.setEnabled(true);
        appUpdateBtn.setEnabled(true);
        fetchProductBtn.setEnabled(true);
        refreshReportsBtn.setEnabled(true);
        createReportBtn.setEnabled(true);
        logoutBtn.setEnabled(true);
        // enableButtons ends both kinds of operation, so it also resets the fetch counter and
        // dismisses any fetch dialog, even after an upload.
        apiCompletedCount = 0;
        dismissFetchProgressDialog();

    }

    // ---------- Upload progress dialog ----------

    private void showUploadProgressDialog(int total) {
        // The total is set before anything else so that updateUploadProgress(0) at the end of this
        // method passes its guard.
        uploadTotalCount = total;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_upload_progress, null);
        uploadProgressBar = view.findViewById(R.id.upload_progress);
        uploadPercent = view.findViewById(R.id.upload_percent);
        uploadMessage = view.findViewById(R.id.upload_message);
        uploadRemaining = view.findViewById(R.id.upload_remaining);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // Not cancelable, so the dialog stays until the last report is processed and
        // dismissUploadProgressDialog runs.
        builder.setCancelable(false);

        uploadDialog = builder.create();
        if (uploadDialog.getWindow() != null) {
            uploadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        uploadDialog.show();
        updateUploadProgress(0);
    }

    private void updateUploadProgress(int completed) {
        // Does nothing without a visible dialog or with a total of zero; zero would otherwise
        // divide by zero below.
        if (uploadDialog == null || !uploadDialog.isShowing() || uploadTotalCount <= 0) return;

        int clamped = Math.min(completed, uploadTotalCount);
        // Percent counts finished reports: with 5 reports and completed = 2, 200 / 5 = 40%, and
        // the message reads "Uploading report 3 of 5" because the report at index 2 is in flight.
        int percent = (clamped * 100) / uploadTotalCount;
        uploadProgressBar.setProgress(percent);
        uploadPercent.setText(percent + "%");

        if (clamped < uploadTotalCount) {
            uploadMessage.setText("Uploading report " + (clamped + 1) + " of " + uploadTotalCount);
            uploadRemaining.setText("Uploaded " + clamped + " of " + uploadTotalCount +
                    " \u2022 Remaining: " + (uploadTotalCount - clamped));
        } else {
            // Reached only if completed equals the total; the loop's last progress call passes
            // total minus one and then closes the dialog.
            uploadMessage.setText("Finishing up\u2026");
            uploadRemaining.setText("All " + uploadTotalCount + " reports processed");
        }
    }

    private void dismissUploadProgressDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }

        uploadDialog = null;
        // Resetting the total makes any late progress call return early until the next run sets it
        // again.
        uploadTotalCount = 0;
    }

}
