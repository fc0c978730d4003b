/*
 * Shows one editable row per InspectionItemCheckPoint, where the user marks it OK or No, writes
 * remarks, attaches images from the gallery or the camera, and manages a nested list of defects.
 * Listeners write every edit straight into the row's object, so the list passed in is the live
 * result. For each row, onBindViewHolder first calls holder.bind, which detaches the holder's old
 * listeners and loads the row's current values into the views, and only then attaches fresh
 * listeners. Image picking hands off to the hosting Activity through startActivityForResult, with
 * the row position as the request code. For camera shots, the output URI is also left in the
 * ImageUriHolder singleton.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.models.InspectionCheckPoint;
import com.wellevex.qualitychecker.models.InspectionCheckpointSku;
import com.wellevex.qualitychecker.models.InspectionDefect;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;
import com.wellevex.qualitychecker.utils.ImageUriHolder;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class CheckPointAdapter extends RecyclerView.Adapter<CheckPointAdapter.ViewHolder> {
    /**
     * The rows being edited. Listeners change these objects in place, including their files and
     * their parallel defect lists.
     */
    private final List<InspectionItemCheckPoint> checkPointList;
    /**
     * Checkpoint definitions. Their titles fill each row's spinner, and a row is matched to its
     * definition by a case-insensitive title comparison.
     */
    private final List<InspectionCheckPoint> checkPoints;
    /**
     * Full defect catalog, which DefectsAdapter narrows to the entries that match a row's
     * checkpoint definition.
     */
    private final List<InspectionDefect> defects;
    /**
     * Severity labels offered in each defect row's severity spinner.
     */
    private final List<String> defectTypes;
    /**
     * Standards per checkpoint and customer. This may be null, and then no standard text is shown.
     */
    private final List<InspectionCheckpointSku> checkpointSkus;
    /**
     * Must be an Activity, because the image picker casts it to start activities for a result.
     */
    private final Context context;

    public CheckPointAdapter(List<InspectionItemCheckPoint> checkPointList, List<InspectionCheckPoint> checkPoints, List<InspectionDefect> defects, List<String> defectTypes, List<InspectionCheckpointSku> checkpointSkus, Context context) {
        this.checkPointList = checkPointList;
        this.checkPoints = checkPoints;
        this.defects = defects;
        this.defectTypes = defectTypes;
        this.checkpointSkus = checkpointSkus;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_point, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Derives the id from the row's UUID so that it follows the row rather than its position.
        // RecyclerView consults it only when stable ids are enabled.
        return checkPointList.get(position).getUuid().hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InspectionItemCheckPoint checkPoint = checkPointList.get(position);

        holder.imageRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // bind must run before the listeners below are attached. Otherwise the setText and
        // setChecked calls it makes would fire those listeners and write values back into the row.
        holder.bind(checkPoints, defects, defectTypes, checkPoint, checkpointSkus, context);

        /*
         *
         * Populate the spinner and make it change when item is selected
         * */

        holder.checkpointSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int selectedPosition, long id) {
                if (parent.getItemAtPosition(selectedPosition) != null) {
                    String title = parent.getItemAtPosition(selectedPosition).toString();
                    // Finds the definition whose title matches case-insensitively. It falls back
                    // to a blank InspectionCheckPoint when nothing matches.
                    InspectionCheckPoint selectedCheckPoint = checkPoints.stream().filter(cp -> cp.getTitle().equalsIgnoreCase(title)).findFirst().orElse(new InspectionCheckPoint());
                    /*
                     * Spinner contains item when selected update the current checkpoint object for the index
                     * and also populate the defect Title based on checkPoint
                     * */
                    holder.populateDefects(selectedCheckPoint, defects, checkPoint);
                    // The spinner is disabled in the ViewHolder constructor, so selections here
                    // come from the setSelection call in bind rather than from the user.
                    checkPoint.setTitle(title);

                    // Set the text color of the selected item
                    if (selectedItemView instanceof TextView) {
                        ((TextView) selectedItemView).setTextColor(Color.BLACK);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Handle the case where nothing is selected (optional)
            }
        });


        /*
         * Populate the  Checkboxes as per settings
         * */

        holder.setUpCheckboxesListeners(checkPoint);

        /*
         * Populate the remarks value as per changes to the fields
         * */

        holder.setupRemarksListener(checkPoint);

        /*
         * Add images based on gallery selected by the user
         * */
        holder.imagePicker.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // Set the title of the dialog
            builder.setTitle("Choose an Option");

            // Define the options as a String array
            String[] options = {"Gallery", "Camera"};

            // Set the options and their click listeners
            builder.setItems(options, (dialog, which) -> {
                // which is the index into options, so 0 is Gallery and 1 is Camera.
                switch (which) {
                    case 0:
                        // Handle Gallery option
                        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        galleryIntent.setType("image/*");
                        // The row position doubles as the request code, and that code comes back
                        // with the result, so the result can be tied to this row.
                        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // Allow multiple selection
                        ((Activity) context).startActivityForResult(galleryIntent, position);
                        break;
                    case 1:
                        // Handle Camera option
                        // Create an intent to capture an image
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // Create a file to store the captured image
                        File imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "captured_image.jpg");

                        // Get a content URI for the file
                        Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);

                        // Save the image Uri in a shared object
                        ImageUriHolder.getInstance().setImageUri(imageUri);

                        // Specify the file URI to save the captured image
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                        // Start the camera activity
                        ((Activity) context).startActivityForResult(cameraIntent, position);
                        break;
                }
            });

            // Add a cancel button
            builder.setNegativeButton("Cancel", (dialog, which) -> {
                dialog.dismiss();
            });

            // Create and show the dialog
            AlertDialog dialog = builder.create();
            dialog.show();
        });

        // Handle image deletion: remove the last image and update recycler view.
        holder.deleteImage.setOnClickListener(view -> {
            // Clears the single file and path fields first, then drops only the last entry of the
            // files list. Five images become four after one tap, and with an empty list only the
            // message is logged.
            checkPoint.setFile(null);
            checkPoint.setImagePath("");

            if (!checkPoint.getFiles().isEmpty()) {
                checkPoint.getFiles().remove(checkPoint.getFiles().size() - 1);
            } else {
                System.out.println("The list is empty");
            }
            // Rebinding the row makes bind build a fresh ImageAdapter over the shortened files
            // list.
            notifyItemChanged(position);

        });

        // Add defects dynamic by populating the item into the recycler view holding the defect

        holder.addDefect.setOnClickListener(view -> {
            // Defects can be added only while No is checked. One entry is appended to each of the
            // three parallel lists, so sizes of 2, 2 and 2 become 3, 3 and 3, and DefectsAdapter
            // can keep indexing all three by the same position.
            if (holder.noCheckBox.isChecked()) {
                checkPoint.getDefectTitles().add("");
                checkPoint.getDefectSeverites().add("MINOR");
                checkPoint.getQuantities().add(0f);
                // The rebind creates a new DefectsAdapter, which then shows the added row with a
                // blank title, MINOR severity and a quantity of 0.
                notifyItemChanged(position);
            } else {
                Toast.makeText(context, "Please select No checkbox first", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return checkPointList.size();
    }


    /**
     * Holds one row's views plus the listeners attached to them, so that a later bind can detach
     * those listeners before it loads another row's values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final EditText remarks;
        private final Spinner checkpointSpinner;
        private final CheckBox okCheckBox;
        private final CheckBox noCheckBox;
        private final ImageButton imagePicker;
        private final TextView selectedImage;
        private final LinearLayout defectLayout;
        private final ImageButton deleteImage;
        private RecyclerView imageRecyclerView;
        private ImageAdapter imageAdapter;
        private final RecyclerView defectRecyclerView;
        private final ImageButton addDefect;
        private final TextView standard;

        // Track listeners
        private CompoundButton.OnCheckedChangeListener okCheckboxListener;
        private CompoundButton.OnCheckedChangeListener noCheckboxListener;
        private TextWatcher remarksTextWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            remarks = itemView.findViewById(R.id.check_point_remarks);
            checkpointSpinner = itemView.findViewById(R.id.check_point_spinner);
            // With the spinner disabled, a row's checkpoint title can only be changed from code.
            checkpointSpinner.setClickable(false);
            checkpointSpinner.setEnabled(false);
            okCheckBox = itemView.findViewById(R.id.check_point_ok);
            noCheckBox = itemView.findViewById(R.id.check_point_no);
            imagePicker = itemView.findViewById(R.id.image_picker);
            selectedImage = itemView.findViewById(R.id.selected_image);
            defectLayout = itemView.findViewById(R.id.defect_layout);
            deleteImage = itemView.findViewById(R.id.delete_image);
            imageRecyclerView = itemView.findViewById(R.id.imageRecyclerView);
            defectRecyclerView = itemView.findViewById(R.id.defects_recyclerview);
            addDefect = itemView.findViewById(R.id.add_defect);
            standard = itemView.findViewById(R.id.standard);
        }

        /**
         * Loads one row into the views while no listeners are attached. It fills the title
         * spinner, the image strip, the OK/No state, defect visibility and the standard, then
         * installs a new DefectsAdapter. The definition matching the row's title drives both the
         * standard lookup and the defect choices.
         */
        public void bind(List<InspectionCheckPoint> checkPoints, List<InspectionDefect> defects, List<String> defectTypes, InspectionItemCheckPoint checkPoint, List<InspectionCheckpointSku> checkpointSkus, Context context) {
            // Remove existing listeners before updating UI to prevent multiple callbacks
            if (remarksTextWatcher != null) {
                remarks.removeTextChangedListener(remarksTextWatcher);
            }
            if (okCheckboxListener != null) {
                // A CheckBox keeps a single change listener, so passing null is how the old one is
                // removed.
                okCheckBox.setOnCheckedChangeListener(null);
            }
            if (noCheckboxListener != null) {
                noCheckBox.setOnCheckedChangeListener(null);
            }

            // Set the current values
            remarks.setText(checkPoint.getRemarks());
            selectedImage.setText("");

            // Setup spinner
            List<String> titles = checkPoints.stream().map(InspectionCheckPoint::getTitle).collect(Collectors.toList());
            // The adapter is rebuilt on every bind from the current definition titles, in the same
            // order as the checkPoints list.
            ArrayAdapter<String> titleAdapter = new ArrayAdapter<>(checkpointSpinner.getContext(), android.R.layout.simple_spinner_item, titles);
            titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            checkpointSpinner.setAdapter(titleAdapter);

            // Bind images
            if (checkPoint != null && checkPoint.getFiles() != null) {
                List<byte[]> images = checkPoint.getFiles();
                imageRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                imageAdapter = new ImageAdapter(images, context);
                imageRecyclerView.setAdapter(imageAdapter);

                imageAdapter.notifyDataSetChanged();
            }

            String checkpointTitle = checkPoint.getTitle();
            // indexOf compares titles exactly, unlike the case-insensitive lookups elsewhere, and
            // returns -1 when the row's title is not in the list.
            int matchingIndex = titles.indexOf(checkpointTitle);
            checkpointSpinner.setSelection(matchingIndex);

            // Update checkbox states
            okCheckBox.setChecked(checkPoint.getChecked());
            noCheckBox.setChecked(!checkPoint.getChecked());

            // Update visibility
            if (checkPoint.getChecked()) {
                // INVISIBLE hides the defect area but keeps its space, so the row height does not
                // jump when OK and No are toggled.
                defectLayout.setVisibility(View.INVISIBLE);
            } else {
                defectLayout.setVisibility(View.VISIBLE);
            }

            /**
             * Populate defects list and the defect quantity field
             * **/
            InspectionCheckPoint inspectionCheckPoint = checkPoints.stream().filter(checkPoint1 -> checkPoint1.getTitle().equalsIgnoreCase(checkpointTitle)).findFirst().orElse(new InspectionCheckPoint());

            if (checkpointSkus != null) {
                // A standard matches on checkpoint id and customer id; the customer comparison
                // uses Objects.equals, so two null customer ids count as a match. The text is
                // shown only when the matched standard is non-null and non-empty.
                InspectionCheckpointSku checkpointSku = checkpointSkus.stream().filter(checkpointSku1 -> checkpointSku1.getCheckpointId() == inspectionCheckPoint.getId() && Objects.equals(checkpointSku1.getCustomerId(), inspectionCheckPoint.getCustomerId())).findFirst().orElse(new InspectionCheckpointSku());

                if (checkpointSku.getStandard() != null && !checkpointSku.getStandard().isEmpty()) {
                    standard.setText(checkpointSku.getStandard());
                    standard.setVisibility(View.VISIBLE);
                } else {
                    standard.setVisibility(View.GONE);
                }
            } else {
                standard.setVisibility(View.GONE);
            }

            defectRecyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The nested adapter works directly on the row's defect lists, so its edits and
            // deletions show up in checkPointList with no copy step.
            DefectsAdapter defectsAdapter = new DefectsAdapter(checkPoint, defectTypes, defects, inspectionCheckPoint);
            defectRecyclerView.setAdapter(defectsAdapter);
        }

        private void populateDefects(InspectionCheckPoint checkPoint, List<InspectionDefect> defects, InspectionItemCheckPoint inspectionItemCheckPoint) {
            List<String> defectTitles = defects.stream().filter(defect -> defect.getCategory().equalsIgnoreCase(checkPoint.getCategory())).filter(defect -> Objects.equals(defect.getCustomerId(), checkPoint.getCustomerId())).filter(defect -> defect.getIsTextile() == checkPoint.getIsTextile()).collect(Collectors.toList()).stream().map(InspectionDefect::getDefect).collect(Collectors.toList());
        }

        /**
         * Saves the remarks on every keystroke. The watcher is kept in a field so the next bind
         * can remove it before setText runs.
         */
        public void setupRemarksListener(InspectionItemCheckPoint checkPoint) {
            remarksTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkPoint.setRemarks(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {}
            };
            remarks.addTextChangedListener(remarksTextWatcher);
        }

        /**
         * The two listeners keep the boxes opposite. Checking No calls
         * okCheckBox.setChecked(false), and the OK listener then sets the row to false and calls
         * noCheckBox.setChecked(true). No is already checked, so no further callback fires and the
         * chain stops. Either path leaves the row's checked flag equal to the OK box.
         */
        public void setUpCheckboxesListeners(InspectionItemCheckPoint checkPoint) {
            okCheckboxListener = (buttonView, isChecked) -> {
                if (isChecked) {
                    defectLayout.setVisibility(View.INVISIBLE);
                }
                checkPoint.setChecked(isChecked);
                noCheckBox.setChecked(!isChecked);
            };

            noCheckboxListener = (buttonView, isChecked) -> {
                if (isChecked) {
                    defectLayout.setVisibility(View.VISIBLE);
                }
                checkPoint.setChecked(!isChecked);
                okCheckBox.setChecked(!isChecked);
            };

            okCheckBox.setOnCheckedChangeListener(okCheckboxListener);
            noCheckBox.setOnCheckedChangeListener(noCheckboxListener);
        }
    }


}
