/*
 * Shows a list of Report objects as report_item cards in a RecyclerView. The adapter only sizes
 * the list and hands each position's Report to its ViewHolder, whose bind method fills the code,
 * author, SKU, type, auditor, floor, a formatted date and a coloured status badge. Each holder
 * owns its own pair of date formats, so no formatter is shared between holders. The list is kept
 * by reference, so the adapter's notify methods must be called after the caller changes it.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.models.reportList.Report;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {
    private final List<Report> reports;

    public ReportAdapter(List<Report> reports) {
        this.reports = reports;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            holder.bind(reports.get(position));
        } catch (ParseException e) {
            // bind declares ParseException for a generatedAt value that does not match the
            // expected pattern; onBindViewHolder cannot declare it, so it is rethrown unchecked
            // and one bad date ends binding with a crash instead of a partial row.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView codeTv;
        private final TextView createdByTv;
        private final TextView remarksTv;
        private final TextView dateTv;
        private final TextView status;
        private final TextView reportType;
        private final TextView auditor;
        private final TextView floorTv;
        private final CardView cardView;
        /**
         * Timestamps carry no zone, so they are read in the device's default time zone; the
         * display format then prints a short month name, day, year and a 12-hour time with an
         * AM/PM marker.
         */
        private final SimpleDateFormat jsonDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        private final SimpleDateFormat displayDateFormat =
                new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault());

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            codeTv = itemView.findViewById(R.id.code);
            createdByTv = itemView.findViewById(R.id.created_by);
            remarksTv = itemView.findViewById(R.id.remarks);
            dateTv = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            reportType = itemView.findViewById(R.id.report_type);
            auditor = itemView.findViewById(R.id.auditor);
            floorTv = itemView.findViewById(R.id.report_floor);
            cardView = itemView.findViewById(R.id.card_view);

        }

        /**
         * Views are reused, so the date and the status badge are cleared first; an empty
         * generatedAt or result then leaves them blank instead of showing the previous row's.
         */
        public void bind(Report report) throws ParseException {
            codeTv.setText(report.getCode());
            // The text is built by string concatenation, so a null author shows as "By null".
            createdByTv.setText("By " + report.getGeneratedBy());
            remarksTv.setText(report.getSku());
            // getFri returns a Boolean, so null is checked before unboxing; true gives "FRI",
            // while false and null both give "RE-FRI".
            reportType.setText(report.getFri() != null && report.getFri() ? "FRI" : "RE-FRI");

            // Auditor
            String auditorValue = report.getQualityAuditor();
            // A null, empty or whitespace-only auditor shows a dash, and the floor below follows
            // the same rule.
            auditor.setText(
                    auditorValue != null && !auditorValue.trim().isEmpty()
                            ? auditorValue
                            : "—"
            );

            // Floor
            String floorValue = report.getFloor();
            floorTv.setText(
                    floorValue != null && !floorValue.trim().isEmpty()
                            ? floorValue
                            : "—"
            );

            // Date formatting
            dateTv.setText("");
            if (report.getGeneratedAt() != null && !report.getGeneratedAt().isEmpty()) {
                // parse reads from the start of the string and may stop before its end, so extra
                // characters after the seconds are ignored; text that does not match the pattern
                // throws ParseException.
                Date date = jsonDateFormat.parse(report.getGeneratedAt());
                String formattedDate = displayDateFormat.format(date);
                dateTv.setText(formattedDate);
            }

            // Report status
            status.setText("");
            status.setBackgroundResource(R.color.dark_grey);
            if (report.getReportResult() != null && !report.getReportResult().isEmpty()) {
                // Matching ignores case; any other result keeps the plain badge, but its text is
                // still shown.
                if (report.getReportResult().equalsIgnoreCase("FAIL")) {
                    status.setBackgroundResource(R.drawable.failed_bg);
                }
                if (report.getReportResult().equalsIgnoreCase("PASS")) {
                    status.setBackgroundResource(R.drawable.passed_bg);
                }
                if (report.getReportResult().equalsIgnoreCase("ON_HOLD")) {
                    status.setBackgroundResource(R.drawable.hold_bg);
                }
                // The result is shown as stored, so "pass" keeps its lower case even though the
                // badge matched it as PASS.
                status.setText(report.getReportResult());
            }
        }


    }
}
