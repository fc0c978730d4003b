/*
 * Lists VoiceOfCustomer entries in a RecyclerView using the voc_item layout. Each row shows the
 * ASIN, FNSKU, health value, return-reason bucket and marketplace as text, and Glide loads the
 * product image from its URL. The Context given to the adapter is passed into every ViewHolder for
 * those image loads. The list is kept by reference, so a notify call is needed after it changes.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.models.VoiceOfCustomer;

import java.util.List;

public class VocAdapter extends RecyclerView.Adapter<VocAdapter.VocViewHolder> {
    private final List<VoiceOfCustomer> vocs;
    private final Context context;

    public VocAdapter(List<VoiceOfCustomer> vocs, Context context) {
        this.vocs = vocs;
        this.context = context;
    }

    @NonNull
    @Override
    public VocViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voc_item, parent, false);
        return new VocViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull VocViewHolder holder, int position) {
        holder.bind(vocs.get(position));
    }

    @Override
    public int getItemCount() {
        return vocs.size();
    }

    public static class VocViewHolder extends RecyclerView.ViewHolder {
        private final TextView asin;
        private final TextView fnsku;
        private final TextView health;
        private final TextView item;
        private final TextView marketplace;
        private final ImageView imageView;
        private final Context context;

        public VocViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            asin = itemView.findViewById(R.id.asin);
            fnsku = itemView.findViewById(R.id.fnsku);
            health = itemView.findViewById(R.id.health);
            item = itemView.findViewById(R.id.item);
            marketplace = itemView.findViewById(R.id.marketplace);
            imageView = itemView.findViewById(R.id.voc_item_imageview);
        }

        public void bind(VoiceOfCustomer voc) {
            asin.setText(voc.getAsin());
            fnsku.setText(voc.getFnsku());
            health.setText(voc.getPcxHealth());
            // The view named item shows the most common return-reason bucket.
            item.setText(voc.getMostCommonReturnReasonBucket());
            marketplace.setText(voc.getMarketplace());
            // Glide.with(context) ties the request to that context's lifecycle; loading into a
            // recycled ImageView replaces any earlier request Glide started for that view.
            Glide.with(context).load(voc.getImageUrl()).into(imageView);
        }
    }
}
