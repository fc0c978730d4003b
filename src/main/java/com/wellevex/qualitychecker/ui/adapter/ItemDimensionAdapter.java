/*
 * Shows a list of item dimensions read-only. Each row's bind writes type, unit, required, actual
 * and difference into EditTexts once and attaches no listeners, so edits in those fields never
 * reach the model.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.models.InspectionItemDimension;

import java.util.List;

public class ItemDimensionAdapter extends RecyclerView.Adapter<ItemDimensionAdapter.ItemDiemsionViewHolder> {
    /**
     * Held by reference; the adapter only reads from it.
     */
    private final List<InspectionItemDimension> dimensions;
    public ItemDimensionAdapter(List<InspectionItemDimension> dimensions) {
        this.dimensions = dimensions;
    }

    @NonNull
    @Override
    public ItemDiemsionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dimension, parent, false);
        return new ItemDiemsionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemDiemsionViewHolder holder, int position) {
        holder.bind(dimensions.get(position));
    }

    @Override
    public int getItemCount() {
        return dimensions.size();
    }

    /**
     * Holds the five EditTexts, looked up once at creation so bind does no view lookups.
     */
    public static class ItemDiemsionViewHolder extends RecyclerView.ViewHolder {
        private final EditText dimensionType;
        private final EditText dimensionUnit;
        private final EditText dimensionRequired;
        private final EditText dimensionActual;
        private final EditText dimensionDifference;
        public ItemDiemsionViewHolder(@NonNull View itemView) {
            super(itemView);
            dimensionType = itemView.findViewById(R.id.dimension_type);
            dimensionUnit = itemView.findViewById(R.id.dimension_unit);
            dimensionRequired = itemView.findViewById(R.id.dimension_required);
            dimensionActual = itemView.findViewById(R.id.dimension_actual);
            dimensionDifference = itemView.findViewById(R.id.dimension_difference);
        }

        /**
         * Every field is set on each bind, so a recycled holder never shows the previous row's
         * values; numbers become text through String.valueOf.
         */
        public void bind(InspectionItemDimension dimension) {
            dimensionType.setText(dimension.getType());
            dimensionUnit.setText(dimension.getUnit());
            dimensionRequired.setText(String.valueOf(dimension.getRequired()));
            dimensionActual.setText(String.valueOf(dimension.getActual()));
            dimensionDifference.setText(String.valueOf(dimension.getDifference()));
        }
    }
}
