/*
 * Shows a list of Alert records as rows, each with the alert text in an editable field and one
 * chip-styled TextView for each comma-separated entry of the alert's section string.
 * onCreateViewHolder inflates the row and caches its views in ViewHolder. onBindViewHolder then
 * fills a holder for a given position, rebuilding its chips from scratch because RecyclerView
 * reuses holders across alerts.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.models.reportList.Alert;
import com.wellevex.qualitychecker.utils.FlowLayout;

import java.util.List;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.ViewHolder> {

    /**
     * The list is read directly by getItemCount and onBindViewHolder, so any change to it needs a
     * matching notify call on the adapter.
     */
    private final List<Alert> alerts;
    /**
     * Used only to resolve the chip text colour; the chip views themselves are created from the
     * row's own context.
     */
    Context context;

    public AlertAdapter(List<Alert> alerts, Context context) {
        this.alerts = alerts;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlertAdapter.ViewHolder holder, int position) {
        Alert alert = alerts.get(position);


        // A recycled holder still holds the chips of whatever alert it showed before, so without
        // this step the old and new chips would pile up.
        holder.chipContainer.removeAllViews(); // Clear previous chips

        // Populate the chips
        String[] tags = alert.getSection().split(",");
        // Each piece of the split becomes one chip after trimming, so "Seams, Labels" gives the
        // chips "Seams" and "Labels". A section with no comma gives a single chip, and an empty
        // section gives one empty chip.
        for (String tag : tags) {
            TextView chip = new TextView(holder.itemView.getContext());
            chip.setText(tag.trim());
            chip.setBackgroundResource(R.drawable.bg_chip);
            chip.setTextColor(ContextCompat.getColor(context, R.color.teal_700));
            chip.setTextSize(16); // Text size in sp
            // These padding values are raw pixels, not dp, so the chip looks larger or smaller
            // depending on screen density.
            chip.setPadding(24, 10, 24, 10); // Adjust padding for chip-like shape

            // Add margin to chip
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins are raw pixels as well, giving a gap of 16 px between neighbouring chips and
            // 8 px between rows of chips.
            params.setMargins(8, 4, 8, 4); // Left, Top, Right, Bottom margin
            chip.setLayoutParams(params);

            // Add the chip to the chip container
            holder.chipContainer.addView(chip);
        }

        holder.txtAlert.setText(alert.getAlert());
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSection;
        EditText txtAlert;
        FlowLayout chipContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Only the alert text and the chip container are looked up here; txtSection is never
            // assigned.
            txtAlert = itemView.findViewById(R.id.alertText);
            chipContainer = itemView.findViewById(R.id.chipContainer);

        }
    }
}
