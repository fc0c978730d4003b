/*
 * Lists the defects recorded on one InspectionItemCheckPoint, with each row editing one index
 * across three parallel lists on it: titles, severities and quantities. getItemCount uses the
 * titles size while binding and editing read the same index from all three lists, so the lists
 * must stay equal in length. Title suggestions come from the defect catalog, filtered by the
 * category, customer and textile flag of the matched checkpoint definition. Severity choices come
 * from defectTypes. Edits are written through at once, and a delete removes the index from all
 * three lists.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.models.InspectionCheckPoint;
import com.wellevex.qualitychecker.models.InspectionDefect;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;

import java.util.List;
import java.util.stream.Collectors;

public class DefectsAdapter extends RecyclerView.Adapter<DefectsAdapter.DefectViewHolder> {

    /**
     * Owns the three parallel lists. It is the same object CheckPointAdapter appends new defects
     * to.
     */
    private InspectionItemCheckPoint checkPoint;
    private List<String> defectTypes;
    private List<InspectionDefect> defects;
    /**
     * Checkpoint definition used only to filter the title suggestions. It may be a blank
     * placeholder when no definition matched the row's title.
     */
    private InspectionCheckPoint cp;

    public DefectsAdapter(InspectionItemCheckPoint checkPoint, List<String> defectTypes, List<InspectionDefect> defects, InspectionCheckPoint cp) {
        this.checkPoint = checkPoint;
        this.defectTypes = defectTypes;
        this.defects = defects;
        this.cp = cp;
    }

    @NonNull
    @Override
    public DefectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.defect_item, parent, false);
        return new DefectViewHolder(view);
    }

    private void populateDefectSeveritySpinner(@NonNull DefectViewHolder holder) {
        // During onBindViewHolder, getAdapterPosition equals the position being bound, so this
        // reads the severity for this row.
        String defectSeverity = checkPoint.getDefectSeverites().get(holder.getAdapterPosition());
        ArrayAdapter<String> severityAdapter = new ArrayAdapter<>(holder.defectTypeSpinner.getContext(), android.R.layout.simple_spinner_item, defectTypes);
        severityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.defectTypeSpinner.setAdapter(severityAdapter);

        // Returns -1 when the stored severity is not one of the labels in defectTypes.
        int severityMatchingIndex = defectTypes.indexOf(defectSeverity);
        holder.defectTypeSpinner.setSelection(severityMatchingIndex);
    }

    private void populateDefectOptionsSpinner(@NonNull DefectViewHolder holder) {
        String defectTitle = checkPoint.getDefectTitles().get(holder.getAdapterPosition());
        // A catalog entry is offered when its category matches case-insensitively, its customer id
        // equals the definition's, and its textile flag is the same. For example, a defect in
        // category "FABRIC" is offered for a definition in category "Fabric".
        List<String> defectsTitles = defects.stream().filter(defect -> defect.getCategory().equalsIgnoreCase(cp.getCategory())).filter(defect -> defect.getCustomerId().equals(cp.getCustomerId())).filter(defect -> defect.getIsTextile() == cp.getIsTextile()).collect(Collectors.toList()).stream().map(InspectionDefect::getDefect).collect(Collectors.toList());

        ArrayAdapter<String> defectTitleAdapter = new ArrayAdapter<>(holder.defectSpinner.getContext(), android.R.layout.simple_spinner_item, defectsTitles);
        holder.defectSpinner.setAdapter(defectTitleAdapter);
        // Opens the whole suggestion list on a click, even before anything is typed.
        holder.defectSpinner.setOnClickListener(v -> {
            // Show the dropdown by default when clicked
            holder.defectSpinner.showDropDown();
        });

        // Shows the stored title, which is an empty string for rows just added from
        // CheckPointAdapter.
        holder.defectSpinner.setText(defectTitle);

    }

    private void populateQuantity(@NonNull DefectViewHolder holder) {
        // A missing quantity is shown as "0.0", the text of 0f, while a stored 2.5 is shown as
        // "2.5".
        Float quantity = checkPoint.getQuantities().get(holder.getAdapterPosition());
        if (quantity != null) {
            holder.quantity.setText(String.valueOf(quantity));
        } else {
            holder.quantity.setText(String.valueOf(0f));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DefectViewHolder holder, int position) {
        populateDefectSeveritySpinner(holder);
        populateDefectOptionsSpinner(holder);
        populateQuantity(holder);

        // Each write below looks up getAdapterPosition when the event happens, so a row still
        // writes to the right index after a row above it has been deleted.
        holder.defectTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int selectedPosition, long id) {
                String defectSeverity = parent.getItemAtPosition(selectedPosition).toString();

                checkPoint.getDefectSeverites().set(holder.getAdapterPosition(), defectSeverity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Handle the case where nothing is selected (optional)
            }
        });

        // The position parameter here is the index in the suggestion dropdown, not the row. A
        // title is saved only when a suggestion is picked, so typed text alone is not stored.
        holder.defectSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected item from the Spinner
                String title = parent.getItemAtPosition(position).toString();
                checkPoint.getDefectTitles().set(holder.getAdapterPosition(), title);
            }
        });

        // Replaces the quantity watcher left on this holder by any earlier bind.
        holder.setUpQuantityListener(checkPoint);

        holder.deleteBtn.setOnClickListener(v -> {
            System.out.println(holder.getAdapterPosition());
            // A holder that is no longer laid out reports NO_POSITION (-1). The bounds check in
            // removeItem then leaves the lists unchanged.
            removeItem(holder.getAdapterPosition());
        });

    }

    public void removeItem(int position) {
        // The position is checked against the severities list only, which relies on the three
        // lists having the same length.
        if (position >= 0 && position < checkPoint.getDefectSeverites().size()) {
            // Remove from each list to maintain consistency
            checkPoint.getDefectSeverites().remove(position);
            checkPoint.getDefectTitles().remove(position);
            checkPoint.getQuantities().remove(position);
            // Later rows move up without being rebound. Their listeners still write to the right
            // index because they read getAdapterPosition at the time of each event.
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        // The titles list sets the row count, and the severity and quantity lists are read at the
        // same indices.
        return checkPoint.getDefectTitles().size();
    }

    public static class DefectViewHolder extends RecyclerView.ViewHolder {
        private AutoCompleteTextView defectSpinner;
        private Spinner defectTypeSpinner;
        private ImageButton deleteBtn;
        private EditText quantity;
        /**
         * Kept so the watcher can be removed when the holder is rebound. Otherwise one field would
         * carry several watchers, each writing into the quantities list of the checkpoint it
         * captured.
         */
        private TextWatcher quantityTextWatcher;

        public DefectViewHolder(@NonNull View itemView) {
            super(itemView);
            defectSpinner = itemView.findViewById(R.id.defect_spinner);
            defectTypeSpinner = itemView.findViewById(R.id.defect_type_spinner);
            deleteBtn = itemView.findViewById(R.id.delete_defect);
            quantity = itemView.findViewById(R.id.defect_quantity);
        }

        /**
         * Writes to the holder's current position, which stays correct after earlier rows are
         * removed.
         */
        public void setUpQuantityListener(InspectionItemCheckPoint checkPoint) {
            if (quantityTextWatcher != null){
                quantity.removeTextChangedListener(quantityTextWatcher);
            }

            quantityTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // "3.5" stores 3.5, an empty field stores 0, and text that does not parse
                    // stores 0 through the catch.
                    if (s != null && !s.toString().isEmpty()) {
                        float value;
                        try {
                            value = Float.parseFloat(s.toString());
                        } catch (NumberFormatException e) {
                            // Partial input such as "." or "-" counts as zero
                            value = 0;
                        }
                        // The value goes to the holder's current position, so quantities stays
                        // lined up with the titles and severities lists.
                        checkPoint.getQuantities().set(getAdapterPosition(), value);
                    } else {
                        checkPoint.getQuantities().set(getAdapterPosition(), 0f);
                    }
                }
            };

            quantity.addTextChangedListener(quantityTextWatcher);
        }
    }

}
