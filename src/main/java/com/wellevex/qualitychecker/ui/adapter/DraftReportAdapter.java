/*
 * Lists saved inspection reports as cards, each built from a wrapper and a full report found at
 * the same index of two parallel lists. bind picks the label, id text and date according to
 * whether the report has a previous report id, and fills SKU, inspection type, auditor and floor.
 * Tapping a card hands its wrapper to the SelectListener. The delete icon opens a confirmation
 * dialog whose OK button removes the database record, the report's file and both list entries.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportWrapper;
import com.wellevex.qualitychecker.utils.DateTimeUtils;
import com.wellevex.qualitychecker.utils.FileUtils;
import com.wellevex.qualitychecker.utils.SelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DraftReportAdapter extends RecyclerView.Adapter<DraftReportAdapter.ViewHolder>{

    private final List<InspectionReportWrapper> reports;
    /**
     * Runs parallel to reports; the delete handler removes from both at the same index to keep
     * them aligned.
     */
    private List<InspectionReport> reportList;
    private SelectListener listener;
    /**
     * Must be an Activity: the delete dialog casts it to reach the content view.
     */
    private Context context;

    /**
     * reportList must have the same length and order as reports.
     */
    public DraftReportAdapter(List<InspectionReportWrapper> reports,SelectListener listener,Context context, List<InspectionReport> reportList) {
        this.reports = reports;
        this.listener=listener;
        this.context=context;
        this.reportList = reportList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_report_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // ParseException from bind is rethrown unchecked, so a bad date crashes the bind.
        try {
            holder.bind(reports.get(position),reportList.get(position));
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the holder's current position, which stays right after a deletion even
                    // before this holder is rebound.
                    listener.onItemClicked(reports.get(holder.getAdapterPosition()));
                }
            });
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity's content view serves only as the parent for the dialog
                    // layout's params; attachToRoot is false, so nothing is added to it.
                    ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_for_report_delete, viewGroup,false);
                    builder.setView(dialogView);
                    final TextView dialogOkButton = dialogView.findViewById(R.id.dialogOkBtn);
                    final TextView dialogCancelButton = dialogView.findViewById(R.id.dialogCancelBtn);
                    final AlertDialog alertDialog = builder.create();
                    // With a transparent window background, only the inflated layout's own
                    // background is visible around the dialog.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialogOkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog closes first and the deletion runs after; cancel only
                            // closes it.
                            alertDialog.dismiss();

                            // Get the item position
                            int itemPosition = holder.getAdapterPosition();
                            // Remove the item from your data source
                            ReportRepository reportRepository = new ReportRepository(v.getContext());
                            // The id and file path are read from the lists at itemPosition, so the
                            // database row and file must be deleted before the entries are
                            // removed.
                            reportRepository.deleteDraftRecordById(reports.get(itemPosition).getId());
                            String filePath = reportList.get(itemPosition).getFilePath();
                            FileUtils.deleteFile(filePath);
                            // Both lists shrink at the same index, so reports.get(i) and
                            // reportList.get(i) keep describing the same report.
                            reports.remove(itemPosition);
                            reportList.remove(itemPosition);

// Notify the adapter of the item removal and range change
                            notifyItemRemoved(itemPosition);
                            // Rebinds rows from the removed index onward so their holders pick up
                            // the shifted data.
                            notifyItemRangeChanged(itemPosition, reports.size());
                        }
                    });

                    dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            });
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView codeTv;
        private final TextView remarksTv;
        private final TextView dateTv;
        private final TextView status;
        private final CardView cardView;
        private final ImageButton delete_image;
        private final TextView reportType;
        private final RelativeLayout layoutReportType;
        private final TextView inspectionType;
        private final TextView auditorTv;
        private final TextView floorTv;
        private final SimpleDateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        private final SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault());

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            codeTv = itemView.findViewById(R.id.code);
            delete_image = itemView.findViewById(R.id.delete_image);
            remarksTv = itemView.findViewById(R.id.remarks);
            dateTv = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            cardView = itemView.findViewById(R.id.main_container);
            reportType = itemView.findViewById(R.id.report_type);
            inspectionType = itemView.findViewById(R.id.draft_inspection_type);
            auditorTv = itemView.findViewById(R.id.draft_auditor);
            floorTv = itemView.findViewById(R.id.draft_floor);
            layoutReportType = itemView.findViewById(R.id.layout_report_type);
        }

        /**
         * A report counts as a draft when previousReportId is 0. Otherwise it is shown as
         * submitted, with its code instead of the wrapper id and the formatted generated time
         * instead of the draft time.
         */
        @SuppressLint("SetTextI18n")
        public void bind(InspectionReportWrapper report,InspectionReport inspectionReport) throws ParseException {
            if(inspectionReport.getPreviousReportId()== 0){
                codeTv.setText("ReportId:  "+report.getId());
                reportType.setText("Draft");
                layoutReportType.setBackgroundColor(Color.parseColor("#9E9E9E"));
                // Set the draft time in the TextView
                dateTv.setText(inspectionReport.getDraftReportTime());
            }else {
                codeTv.setText("ReportId:  "+ inspectionReport.getCode());
                reportType.setText("Submitted");
                layoutReportType.setBackgroundColor(Color.parseColor("#388E3C"));
                dateTv.setText(DateTimeUtils.formatDateTime(inspectionReport.getGeneratedAt()));
            }
            // Requires the report to hold at least one item; the remarks field shows the first
            // item's SKU.
            remarksTv.setText(inspectionReport.getItems().get(0).getSku());
            inspectionType.setText(inspectionReport.getFri() ? "FRI" : "RE-FRI");

            String auditor = inspectionReport.getQualityAuditor();
            // A null or blank auditor or floor shows a dash, so a recycled holder never keeps the
            // previous report's value.
            auditorTv.setText(auditor != null && !auditor.trim().isEmpty() ? auditor : "—");

            String floor = inspectionReport.getFloor();
            floorTv.setText(floor != null && !floor.trim().isEmpty() ? floor : "—");

            // The status text is Draft for every row, including rows labelled Submitted above.
            status.setText("Draft");
        }
    }
}
