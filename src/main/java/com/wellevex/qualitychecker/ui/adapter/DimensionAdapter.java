/*
 * Shows an editable list of item dimensions. Each row has a type spinner, a unit spinner, required
 * and actual fields, and a computed difference. The adapter holds the caller's list and passes
 * each element to its view holder's bind. bind fills the widgets, then attaches listeners that
 * write edits straight back into that same dimension object. Typing in either number field
 * recomputes difference as actual minus required and stores it both on screen and in the model.
 * The delete button removes the element from the shared list, so the caller sees the change in its
 * own list.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.models.InspectionItemDimension;

import java.util.Arrays;
import java.util.List;

public class DimensionAdapter extends RecyclerView.Adapter<DimensionAdapter.DimensionAdapterViewHolder> {

    /**
     * Held by reference: removeItem and every listener in bind change the caller's list and its
     * elements.
     */
    private final List<InspectionItemDimension> dimensions;
    /**
     * The unit choices are fixed to these two values; the constructor wraps this array with
     * Arrays.asList, so dimensionUnits is fixed-size and backed by it.
     */
    String[] dimensionUnitArray={"CM","INCH"};
    private final List<String> dimensionUnits;
    /**
     * One shared list feeds the type spinner of every row.
     */
    private final List<String> dimensionTypes;

    public DimensionAdapter(List<InspectionItemDimension> dimensions,List<String> dimensionTypes,List<String> units) {
        this.dimensions = dimensions;
        this.dimensionTypes=dimensionTypes;
        // The unit list always comes from dimensionUnitArray, whatever units are passed in.
        this.dimensionUnits= Arrays.asList(dimensionUnitArray);
    }

    @NonNull
    @Override
    public DimensionAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dimension_item, parent, false);
        return new DimensionAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DimensionAdapterViewHolder holder, final int position) {
        holder.bind(dimensions.get(position),dimensionTypes,dimensionUnits);
        // The listener reads the holder's position at click time rather than the bound position,
        // so after earlier rows are removed it still deletes the row shown. NO_POSITION (-1) fails
        // removeItem's bounds check and is ignored.
        holder.deleteItemBtn.setOnClickListener(v -> {
            removeItem(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return dimensions.size();
    }

    /**
     * Removes the element from the shared list and reports only that one row gone. Later rows keep
     * their old bound positions, which is why the delete listener looks up its position on each
     * click.
     */
    public void removeItem(int position) {
        // Out-of-range positions, including NO_POSITION, leave the list unchanged.
        if (position >= 0 && position < dimensions.size()) {
            dimensions.remove(position);
            notifyItemRemoved(position);
        }
    }
    /**
     * Widgets are looked up once per holder; the two watcher fields carry state from one bind to
     * the next.
     */
    public static class DimensionAdapterViewHolder extends RecyclerView.ViewHolder {
        private final EditText requiredEditText;
        private final ImageButton deleteItemBtn;
        private final EditText actualEditText;
        private final EditText differenceEditText;
        private final Spinner dimensionTypeSpinner;
        private final Spinner dimensionUnitSpinner;
        /**
         * Kept so the next bind can detach them; otherwise an old watcher would keep writing into
         * the previously bound dimension.
         */
        private TextWatcher requiredTextWatcher;
        private TextWatcher actualTextWatcher;
        public DimensionAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            dimensionTypeSpinner=itemView.findViewById(R.id.dimension_type_spinner);
            dimensionUnitSpinner=itemView.findViewById(R.id.dimension_unit_spinner);
            requiredEditText = itemView.findViewById(R.id.required);
            actualEditText = itemView.findViewById(R.id.actual);
            differenceEditText=itemView.findViewById(R.id.difference);
            deleteItemBtn=itemView.findViewById(R.id.dimension_item_delete);
        }
        /**
         * The watchers of the holder's earlier row are removed before the texts are set, so
         * setting them writes into no other row's dimension.
         */
        public void bind(InspectionItemDimension dimension, List<String> dimensionTypes, List<String> dimensionUnits) {
            // New spinner adapters are built on every bind, so each row reflects the current
            // contents of dimensionTypes.
            ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(dimensionTypeSpinner.getContext(), android.R.layout.simple_spinner_item, dimensionTypes);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dimensionTypeSpinner.setAdapter(typeAdapter);
            int typePosition = dimensionTypes.indexOf(dimension.getType());
            dimensionTypeSpinner.setSelection(typePosition);


            ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(dimensionUnitSpinner.getContext(), android.R.layout.simple_spinner_item, dimensionUnits);
            unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dimensionUnitSpinner.setAdapter(unitAdapter);
            int unitPosition = dimensionUnits.indexOf(dimension.getUnit());
            dimensionUnitSpinner.setSelection(unitPosition);

            if (requiredTextWatcher != null) {
                requiredEditText.removeTextChangedListener(requiredTextWatcher);
            }
            if (actualTextWatcher != null) {
                actualEditText.removeTextChangedListener(actualTextWatcher);
            }
            requiredEditText.setText(String.valueOf(dimension.getRequired()));
            actualEditText.setText(String.valueOf(dimension.getActual()));
            differenceEditText.setText(String.valueOf(dimension.getDifference()));

            // setOnItemSelectedListener replaces the previous row's listener, so unlike the text
            // watchers these need no explicit removal.
            dimensionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedOption = parent.getItemAtPosition(position).toString();
                    dimension.setType(selectedOption);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            dimensionUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedOption = parent.getItemAtPosition(position).toString();
                    dimension.setUnit(selectedOption);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Watchers are attached only after the texts above are set, so filling the fields
            // during bind does not re-parse input or rewrite the model.
            requiredTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        // Example: required typed as 10 with actual 12.5 gives diff 2.5; required
                        // 12.5 with actual 10 gives -2.5.
                        float requiredF = Float.parseFloat(charSequence.toString());
                        dimension.setRequired(requiredF);
                        float diff = dimension.getActual() - dimension.getRequired();
                        differenceEditText.setText(String.valueOf(diff));
                        dimension.setDifference(diff);
                    }
                    catch (Exception e){
                        differenceEditText.setText(String.valueOf(0));
                        dimension.setDifference(0);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            requiredEditText.addTextChangedListener(requiredTextWatcher);

            actualTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    try {
                        // Mirrors the required watcher: parse, store, then recompute actual minus
                        // required. For example, actual 9.8 with required 10 gives a value near
                        // -0.2, printed with float rounding digits.
                        float actualF = Float.parseFloat(charSequence.toString());
                        dimension.setActual(actualF);
                        float diff = dimension.getActual() - dimension.getRequired();
                        differenceEditText.setText(String.valueOf(diff));
                        dimension.setDifference(diff);
                    }
                    catch (Exception e){
                        differenceEditText.setText(String.valueOf(0));
                        dimension.setDifference(0);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            actualEditText.addTextChangedListener(actualTextWatcher);

        }
    }
}
