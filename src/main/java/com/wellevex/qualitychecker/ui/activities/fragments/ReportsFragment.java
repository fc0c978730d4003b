/*
 * Shows the server's list of submitted reports for the stored username and keeps session data in
 * step. On resume it either renews an expired access token and then loads, or loads at once. Both
 * paths end in refreshReportData, whose asynchronous Retrofit callback fills the list, shows an
 * alerts dialog while the "appOpened" flag is unset, and saves sections and department to the
 * "login_prefs" preferences. The department is also passed to the host activity through
 * OnDataReceivedListener, which onAttach sets and onDetach clears. Views, services and the shared
 * editor are set up in initializeViews and must exist before onResume runs.
 */
package com.wellevex.qualitychecker.ui.activities.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.apiservice.ApiService;
import com.wellevex.qualitychecker.apiservice.ApiServiceFactory;
import com.wellevex.qualitychecker.models.AccessTokenRequest;
import com.wellevex.qualitychecker.models.TokenResponse;
import com.wellevex.qualitychecker.models.reportList.Alert;
import com.wellevex.qualitychecker.models.reportList.FetchReportsModel;
import com.wellevex.qualitychecker.service.InspectionReportService;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.adapter.AlertAdapter;
import com.wellevex.qualitychecker.ui.adapter.ReportAdapter;
import com.wellevex.qualitychecker.utils.OnDataReceivedListener;
import com.wellevex.qualitychecker.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsFragment extends Fragment {
    public ReportsFragment() {
        // Required empty public constructor
    }

    RecyclerView recyclerView;
    TextView emptyReportTextView;
    ApiService apiService;
    InspectionReportService inspectionReportService;
    SessionManager sessionManager;
    Store store;
    /**
     * Replaced by the alerts of the response that opens the dialog.
     */
    List<Alert> alertlist = new ArrayList<>();
    SharedPreferences sharedPreferences;
    /**
     * One editor from initializeViews serves every write in this class; each write block calls
     * apply(), which saves asynchronously.
     */
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reports, container, false);
        initializeViews(view);
        return view;

    }

    /**
     * Called from onCreateView, which runs before onResume, so the session manager, ApiService and
     * views are ready when onResume decides between token renewal and loading.
     */
    private void initializeViews(View view) {
        sharedPreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        sessionManager = new SessionManager(requireContext());
        store = Store.getInstance();
        apiService = ApiServiceFactory.getApiService();
        inspectionReportService = InspectionReportService.getInstance();
        recyclerView = view.findViewById(R.id.reports_recyclerview);
        emptyReportTextView = view.findViewById(R.id.empty_report_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Renews the access token with the stored username and password; the password may be null and
     * is sent as is. With no stored username nothing is sent, so no reload follows.
     */
    private void fetchAccessToken() {
        sharedPreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("username", null);
        String password = sharedPreferences.getString("password", null);

        if (username != null) {
            AccessTokenRequest accessTokenRequest = new AccessTokenRequest(username, password);

            apiService.fetchAccessToken(accessTokenRequest).enqueue(new Callback<TokenResponse>() {
                @Override
                public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                    // Only a successful response with a body saves the session and reloads; any
                    // other response ends the flow without a message.
                    if (response.isSuccessful() && response.body() != null) {
                        String fetchedToken = response.body().getToken();
                        long expiresAt = response.body().getExpiresAt();
                        Log.e("expiresAt: ", expiresAt +"");

                        sessionManager.saveSession(fetchedToken, expiresAt);
                        refreshReportData();
                    }
                }

                @Override
                public void onFailure(Call<TokenResponse> call, Throwable t) {
                    System.out.println(t.getMessage());
                    // A network failure shows the error as a toast, and the list is not reloaded.
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * The username may be null when it was never stored; it is passed to the request as is. The
     * alerts dialog is only shown while the fragment is still attached when the response arrives;
     * otherwise "appOpened" stays unset and the alerts wait for the next load.
     */
    private void refreshReportData() {
        // This local preferences object shadows the field but opens the same "login_prefs" file
        // that the editor field writes to.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("username", null);

        apiService.fetchAllReports(username).enqueue(new Callback<FetchReportsModel>() {
            @Override
            public void onResponse(Call<FetchReportsModel> call, Response<FetchReportsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The flag defaults to "false", so alerts show on the first load that has
                    // alerts; once this block writes "true", later loads skip the dialog.
                    String appOpened = sharedPreferences.getString("appOpened", "false");

                    // The isAdded() check is needed before requireContext(), which throws if the
                    // fragment is no longer attached.
                    if (response.body().getAlerts() != null && !response.body().getAlerts().isEmpty() && appOpened.equalsIgnoreCase("false") && isAdded()) {
                        alertlist = response.body().getAlerts();
                        showAlertsDialog(alertlist, requireContext());
                        editor.putString("appOpened", "true");
                        editor.apply();
                    }

                    // The adapter is only replaced when the server returns at least one report;
                    // an empty result drops the old list and shows the message instead.
                    if (response.body().getReports() != null && !response.body().getReports().isEmpty()){
                        ReportAdapter reportAdapter = new ReportAdapter(response.body().getReports());
                        recyclerView.setAdapter(reportAdapter);
                        emptyReportTextView.setVisibility(View.INVISIBLE);
                    } else {
                        recyclerView.setAdapter(null);
                        emptyReportTextView.setVisibility(View.VISIBLE);
                    }

                    if (response.body().getSections() != null && !response.body().getSections().isEmpty()) {

                        List<String> sectionslist = response.body().getSections();
                        Gson gson = new Gson();
                        // The sections are stored as a JSON array string, for example ["A","B"]
                        // for two sections; a missing or empty list leaves the previously stored
                        // value untouched.
                        String sectionstostring = gson.toJson(sectionslist);

                        editor.putString("sections", sectionstostring);
                        editor.apply();
                    }

                    if (response.body().getDepartment() != null && !response.body().getDepartment().isEmpty()){

                        // The department is saved and forwarded with a "Department: " prefix;
                        // listener is null after onDetach, so a response arriving then reaches no
                        // host.
                        editor.putString("department", response.body().getDepartment());
                        editor.apply();

                        // Send the department to the host through the interface
                        if (listener != null) {
                            listener.onDataReceived("Department: " + response.body().getDepartment());
                        }
                    }

                }else {
                    // On an unsuccessful response the current adapter is kept and the empty
                    // message is shown over it.
                    System.out.println("Error");
                    emptyReportTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<FetchReportsModel> call, Throwable t) {
                System.out.println(t.getMessage());
                // A failed call likewise only shows the empty message and keeps the current
                // adapter.
                emptyReportTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Expiry is checked on each resume; when it has passed, the reload waits for the new token
        // instead of calling with the old one.
        if (sessionManager.isTokenExpired()){

            fetchAccessToken();
        }else {
            refreshReportData();
        }
    }

    /**
     * Reloads without checking token expiry, unlike onResume.
     */
    public void updateData() {
        // Reload the reports list
        System.out.println("Reports-Update");
        refreshReportData();
    }


    /**
     * Builds a dialog holding a list of alerts that the user must scroll to the end of before it
     * can be closed.
     */
    private void showAlertsDialog(List<Alert> alertList, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflate the layout for the dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_alerts, null);

        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerAlerts);
        AlertAdapter alertAdapter = new AlertAdapter(alertList, context);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(alertAdapter);

        builder.setView(dialogView);
        builder.setPositiveButton("Close", null); // Set the button click to null for custom behavior

        AlertDialog dialog = builder.create();
        // Not cancelable, so back presses and outside touches cannot dismiss it; only the Close
        // button can.
        dialog.setCancelable(false);
        dialog.show();

        // The button exists only after show(), and replacing its click listener stops the dialog's
        // default dismiss-on-click, so the check below decides whether it closes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Check if there are more instructions to be seen by the user
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The manager was set to a LinearLayoutManager above; if all alerts fit on screen,
            // canScrollVertically(1) is already false and the first tap closes the dialog.
            if (layoutManager != null) {
                // Dismiss only once the list can't scroll further down
                if (!recyclerView.canScrollVertically(1)) {
                    // User has seen all instructions or can't scroll anymore, dismiss the dialog
                    dialog.dismiss();
                } else {
                    // There are more instructions, show a toast
                    Toast.makeText(context, "Please read all instructions before closing", Toast.LENGTH_LONG).show();
                }
            }
        });
    }



    /**
     * Set from the host in onAttach and cleared in onDetach; refreshReportData checks it for null
     * before use.
     */
    private OnDataReceivedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnDataReceivedListener
        try {
            // A host that does not implement OnDataReceivedListener fails at attach time with a
            // ClassCastException naming the host, rather than later when a department arrives.
            listener = (OnDataReceivedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnDataReceivedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
