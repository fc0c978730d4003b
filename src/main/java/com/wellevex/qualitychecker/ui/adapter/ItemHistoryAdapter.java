/*
 * Lists inspection report items with SKU, ASIN, date added and the selected carton, pack and piece
 * counts. bind reformats the stored timestamp from yyyy-MM-dd'T'HH:mm:ss into a month-name display
 * form, using the default locale. A timestamp that does not parse raises ParseException, which
 * onBindViewHolder rethrows unchecked, so one bad date fails the bind.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.models.InspectionReportItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemHistoryAdapter extends RecyclerView.Adapter<ItemHistoryAdapter.ViewHolder> {
    private final List<InspectionReportItem> items;

    public ItemHistoryAdapter(List<InspectionReportItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InspectionReportItem item = items.get(position);
        try {
            holder.bind(item);
        } catch (ParseException e) {
            // onBindViewHolder cannot declare the checked ParseException, so it is wrapped in an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemSku;
        private final TextView itemAsin;
        private final TextView itemDate;
        private final TextView itemCartons;
        private final TextView itemPacks;
        private final TextView itemPieces;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemSku = itemView.findViewById(R.id.item_history_sku);
            itemAsin = itemView.findViewById(R.id.item_history_asin);
            itemDate = itemView.findViewById(R.id.item_history_date);
            itemCartons = itemView.findViewById(R.id.item_history_cartons);
            itemPacks = itemView.findViewById(R.id.item_history_packs);
            itemPieces = itemView.findViewById(R.id.item_history_pieces);
        }

        public void bind(InspectionReportItem item) throws ParseException {

       // Both formats are created per bind, so no SimpleDateFormat instance is shared between
       // holders.
       SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
       SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault());

            itemSku.setText(item.getSku());
            itemAsin.setText(item.getAsin());
            // A null date clears the field, so a recycled holder does not keep the previous item's
            // date.
            if(item.getDateAdded()!=null) {
                // parse reads from the start of the string and may leave trailing text unread, so
                // a value with extra characters after the seconds still parses.
                Date dateAdded = inputFormat.parse(item.getDateAdded());
                String formattedDate = outputFormat.format(dateAdded);
                itemDate.setText(formattedDate);
            }
            else{
                itemDate.setText("");
            }

            try{
                // Any exception while formatting the counts is logged and skipped; labels set
                // before it keep their new text, and the rest keep what they showed before.
                itemCartons.setText(String.format("Cartons : %d", item.getCartonsSelected()));
                itemPacks.setText(String.format("Packs : %d", item.getPacksSelected()));
                itemPieces.setText(String.format("Pieces : %d", item.getPiecesSelected()));
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
