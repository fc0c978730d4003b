/*
 * Lists locally saved draft inspection reports and opens one for editing when tapped. Each load
 * asks ReportRepository for every draft wrapper and decodes each wrapper's content file into an
 * InspectionReport. Any draft whose generation time DateTimeUtils.isOutside24Hours flags is then
 * deleted from the repository and from both lists. The surviving wrappers and reports go to
 * DraftReportAdapter as two parallel lists, so their order must match. A tap stores the draft id
 * in the "login_prefs" preferences and starts MainActivity with that id.
 */
package com.wellevex.qualitychecker.ui.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.activities.MainActivity;
import com.wellevex.qualitychecker.ui.adapter.DraftReportAdapter;
import com.wellevex.qualitychecker.utils.DateTimeUtils;
import com.wellevex.qualitychecker.utils.FileUtils;
import com.wellevex.qualitychecker.utils.SelectListener;

import java.io.ByteArrayInputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the adapter's SelectListener, so row taps arrive in onItemClicked.
 */
public class DraftFragment extends Fragment implements SelectListener {

    public DraftFragment() {
        // Required empty public constructor
    }

    RecyclerView recyclerView;
    TextView emptyReportTextView;
    private Store store;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draft, container, false);
        initializeViews(view);
        return view;
    }

    /**
     * Runs from onCreateView, which comes before onResume, so on first display the draft list is
     * loaded here and then loaded again by onResume.
     */
    private void initializeViews(View view) {
        recyclerView = view.findViewById(R.id.draft_recyclerview);
        emptyReportTextView = view.findViewById(R.id.empty_report_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        store = Store.getInstance();
        refreshReportData();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshReportData();
    }

    /**
     * Builds a new adapter from the repository on every call rather than updating the old one.
     */
    public void refreshReportData() {
        try {
            ReportRepository repository = new ReportRepository(getContext());
            List<InspectionReportWrapper> reports = repository.findAllDraftReports();

            // Convert wrappers to reportslist
            List<InspectionReport> reportslist = getReports(reports);
            // Walks the wrappers and the decoded reports in lockstep. getReports drops the wrappers
            // whose file fails to decode, so each pair is one draft.
            Iterator<InspectionReportWrapper> wrappersIterator = reports.iterator();
            Iterator<InspectionReport> reportsIterator = reportslist.iterator();

            // Iterate through both lists simultaneously
            while (wrappersIterator.hasNext() && reportsIterator.hasNext()) {
                InspectionReportWrapper wrapper = wrappersIterator.next();
                InspectionReport report = reportsIterator.next();

                // Check if the report is older than 24 hours
                if (report.getGeneratedAt() != null) {
                    if (DateTimeUtils.isOutside24Hours(report.getGeneratedAt())){
                        Log.e("Outside-24-hours", "*****");

                        // The stored record is deleted before the in-memory entries, and both
                        // iterators remove their current element together so the lists stay
                        // aligned for the adapter.
                        repository.deleteDraftRecordById(wrapper.getId());
                        // Remove all entries related to the outdated report
                        wrappersIterator.remove();
                        reportsIterator.remove();
                    }else {
                        Log.e("Inside-24-hours", "*****");
                        continue;
                    }
                }
            }
            // The adapter receives both lists and reads them by the same position.
            DraftReportAdapter draftReportAdapter = new DraftReportAdapter(reports, this, getContext(), reportslist);
            recyclerView.setAdapter(draftReportAdapter);
            // Adjust visibility of empty state message
            if (reports.isEmpty()) {
                emptyReportTextView.setVisibility(View.VISIBLE);
            } else {
                emptyReportTextView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            Log.e("Exception: ", "change");
        }
    }


    @Override
    public void onItemClicked(InspectionReportWrapper inspectionreport) {
        // The id is written both to "login_prefs" under "draftReportId" and to the intent extra
        // "draftID", alongside "fromClass" set to "Draft"; apply() saves the preference
        // asynchronously.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("draftReportId", String.valueOf(inspectionreport.getId()));
        editor.apply();
        Intent i = new Intent(getContext(), MainActivity.class);
        i.putExtra("fromClass","Draft");
        i.putExtra("draftID", String.valueOf(inspectionreport.getId()));
        startActivity(i);
    }

    /**
     * Decodes each wrapper's content file with Java serialization. Files that cannot be read or
     * cast, including ones too large for memory, are skipped, and their wrappers are removed from
     * the input, so both lists keep the same length and order.
     */
    private List<InspectionReport> getReports(List<InspectionReportWrapper> inspectionReportWrappers) {

        List<InspectionReport> reportslist = new ArrayList<>();

        if (!inspectionReportWrappers.isEmpty()) {
            // Iterates over a copy because the catch block removes failed wrappers from the
            // caller's list, which would break iteration over the original.
            for (InspectionReportWrapper wrapper : new ArrayList<>(inspectionReportWrappers)) {

                try {

                    byte[] bytes = FileUtils.readFile(wrapper.getContent());
                    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                    ObjectInput in = new ObjectInputStream(bis);
                    InspectionReport report = (InspectionReport) in.readObject();

                    // The wrapper id and file path are copied onto the decoded report, so each
                    // report can be tied back to its stored record.
                    report.setWrapperId(wrapper.getId());
                    report.setFilePath(wrapper.getContent());
                    reportslist.add(report);

                } catch (Exception | OutOfMemoryError ex) {
                    ex.printStackTrace();
                    inspectionReportWrappers.remove(wrapper);
                }
            }
        }

        return reportslist;
    }
}
