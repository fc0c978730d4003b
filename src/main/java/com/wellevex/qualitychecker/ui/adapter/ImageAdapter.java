/*
 * Shows images held as encoded byte arrays and opens one full screen when tapped. Each bind loads
 * the bytes through Glide into the row's ImageView, with a loading placeholder and center crop. It
 * also decodes a full Bitmap for the dialog. The click handler shows a FullScreenImageDialog
 * through the fragment manager of the view's AppCompatActivity, so the list must sit inside one.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.utils.FullScreenImageDialog;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    /**
     * Each entry is one image's encoded bytes, the input both BitmapFactory and Glide take here.
     */
    List<byte[]> imageList;

    private Context context;

    public ImageAdapter(List<byte[]> imageList,Context context) {
        this.imageList = imageList;
        this.context=context;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {

        // load image
        holder.imageView.setImageResource(R.drawable.img_load);
        // glide
        Glide.with(context)
                .load(imageList.get(position))
                .placeholder(R.drawable.img_load)
                .apply(new RequestOptions().centerCrop())
                .into(holder.imageView);
        // Decoded in full on the calling thread on every bind; the click listener below captures
        // the result, so the dialog shows this row's image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageList.get(position), 0, imageList.get(position).length);


        // Each bind replaces the listener, so a recycled holder opens the bitmap of its current
        // row.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullScreenImageDialog fragment = new FullScreenImageDialog(bitmap);
                fragment.show(((AppCompatActivity) view.getContext()).getSupportFragmentManager(), "FullScreenDialog");
            }
        });



    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
