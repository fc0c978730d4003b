/*
 * Second step screen that lists the first report item's checkpoints from the shared Store and lets
 * the user attach images, save a draft, move between steps or close the activity. onCreateView
 * wires the views, asks for any missing storage and camera permissions in one request, and builds
 * the CheckPointAdapter over the same checkpoint list that image results later append to. Picked
 * or captured images arrive through onImagePickerResult, are compressed on a worker thread, and
 * are added to their checkpoint on the UI thread before that row is refreshed. Moving on to the
 * third step is allowed only once the list is scrolled to its end.
 */
package com.wellevex.qualitychecker.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.async.ImageProcessor;
import com.wellevex.qualitychecker.models.callback.SaveDraftReportCallback;
import com.wellevex.qualitychecker.notification.NotificationHelper;
import com.wellevex.qualitychecker.service.InspectionReportService;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.adapter.CheckPointAdapter;
import com.wellevex.qualitychecker.utils.ImageUriHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

public class SecondStepFragment extends Fragment implements View.OnClickListener {
    private NavController navController;
    /**
     * Request codes only tell the permission results apart; the missing permissions are asked for
     * in one request, under the first code.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;
    private Button leftFab;

    private Button rightFab;
    private Button draftFab;
    private TextView profileName;
    private ImageView profileImage;
    private Store store;
    private InspectionReportService inspectionReportService;
    private RecyclerView recyclerView;
    private CheckPointAdapter adapter;
    private TextView txtVersion;
    private Button closeBtn;
    private Button moveToBottom;
    List<byte[]> temp_path = new ArrayList<>();
    private HashMap<String, List<String>> imagesMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_step, container, false);
        store = Store.getInstance();
        inspectionReportService = InspectionReportService.getInstance();
        draftFab = view.findViewById(R.id.button_draft_second);
        leftFab = view.findViewById(R.id.button_left_frag_2);
        rightFab = view.findViewById(R.id.button_right_frag_2);
        closeBtn = view.findViewById(R.id.button_close);
        moveToBottom = view.findViewById(R.id.button_move_to_bottom);
        recyclerView = view.findViewById(R.id.check_point_recycler_view);
        profileName = view.findViewById(R.id.second_profile_name);
        profileImage = view.findViewById(R.id.second_step_profile_image);
        txtVersion = view.findViewById(R.id.txt_version);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A request made while another is pending is refused, so all missing ones go in one.
        List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.CAMERA);
        }

        if (!missingPermissions.isEmpty()) {
            // The request goes through the activity, so the answer comes to the activity's
            // callback; the screen is built at once without waiting for it.
            ActivityCompat.requestPermissions(getActivity(),
                    missingPermissions.toArray(new String[0]),
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }

        // Position N in the adapter is index N in the first item's checkpoint list;
        // handleSelectedImage relies on this to change the same object and refresh the matching
        // row. The Store must already hold a report with at least one item, or this line throws.
        adapter = new CheckPointAdapter(store.getReport().getItems().get(0).getCheckPoints(), store.getCheckPoints(), store.getDefects(), inspectionReportService.getDefectTypes(), store.getCheckpointSkus(), getContext());
        recyclerView.setAdapter(adapter);

        leftFab.setOnClickListener(this);
        rightFab.setOnClickListener(this);
        draftFab.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        moveToBottom.setOnClickListener(this);

        updateProfileViews();
        setAppVersion();

        return view;
    }

    public void setAppVersion() {
        // The footer shows this package's versionName; any failure only prints the stack trace and
        // leaves the text as the layout set it.
        PackageManager pm = Objects.requireNonNull(getContext()).getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
            txtVersion.setText(String.format("Version: %s", packageInfo.versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        navController = Navigation.findNavController(requireView());

        if (v.getId() == R.id.button_draft_second) {
            if (store.getReport() != null) {
                // The draft is stamped with the current time before saving, as a full month name,
                // day, year and 12-hour time in the device locale.
                store.getReport().setDraftReportTime(new SimpleDateFormat("MMMM dd, yyyy hh:mm a", Locale.getDefault()).format(new Date()));
                inspectionReportService.saveDraftInLocalDb(getContext(), store.getReport(), new SaveDraftReportCallback() {
                    @Override
                    public void onSuccess() {
                        // The callback may arrive off the main thread, so the preference,
                        // notification and toast work is posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The user may have left the screen by now.
                            if (getContext() == null) return;
                            SharedPreferences loginPrefs = getContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = loginPrefs.edit();
                            // Written asynchronously through apply; the stored value becomes "0"
                            // whichever report was saved.
                            editor.putString("draftReportId", "0");
                            editor.apply();

                            NotificationHelper.showNotification(
                                    Objects.requireNonNull(getContext()),
                                    "Northwind QA App",
                                    "Report is successfully drafted"
                            );
                            Toast.makeText(getContext(), "Report Saved as Draft", Toast.LENGTH_SHORT).show();
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        System.out.println("Draft Button Click-4");
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (getContext() == null) return;
                            Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                            NotificationHelper.showNotification(
                                    Objects.requireNonNull(getContext()),
                                    "Northwind QA App",
                                    "Error in saving report"
                            );
                        });
                    }
                });
            }
        }

        if (v.getId() == R.id.button_left_frag_2) {
            navController.navigate(R.id.action_secondStepFragment_to_firstStepFragment);
        }

        if (v.getId() == R.id.button_right_frag_2) {
            // Moving forward depends only on the scroll position of the checkpoint list.
            checkIsRecyclerViewIsCompletelyScrolled(recyclerView);
        }

        if (v.getId() == R.id.button_move_to_bottom) {
            scrollToBottom();
        }

        if (v.getId() == R.id.button_close) {
            Activity activity = getActivity();
            if (activity != null) {
                // The close confirmation appears only while the fragment is attached; otherwise
                // the click is ignored.
                alertCloseDialog(activity);
            }
        }
    }

    /**
     * The request code is the checkpoint index for every image.
     */
    public void onImagePickerResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored. A multi-select result carries one Uri per image in
        // ClipData, a single pick carries it as the Intent's data, and a null Intent is treated as
        // a camera capture whose Uri was stored beforehand in ImageUriHolder.
        if (resultCode == Activity.RESULT_OK) {
            try {
                System.out.println(requestCode);
                var imageProcessor = new ImageProcessor();
                if (data != null) {
                    if (data.getClipData() != null) {
                        int count = data.getClipData().getItemCount();
                        // Each image starts its own compression thread, so images can reach the
                        // checkpoint in a different order than they were picked.
                        for (int i = 0; i < count; i++) {
                            var imageUri = data.getClipData().getItemAt(i).getUri();
                            handleSelectedImage(imageUri, requestCode);
                        }

                    } else if (data.getData() != null) {
                        var imageUri = data.getData();
                        handleSelectedImage(imageUri, requestCode);
                    }
                } else {
                    Uri capturedImageUri = ImageUriHolder.getInstance().getImageUri();
                    String imagePath = capturedImageUri.getPath();
                    handleSelectedImage(capturedImageUri, requestCode);
                }
            } catch (Exception e) {
                // A failure here is only printed; the user sees no message.
                e.printStackTrace();
            }
        }
    }

    private void handleSelectedImage(Uri imageUri, int checkPointIndex) {
        String imagePath = imageUri.getPath();
        // 100 is the target in kilobytes, so an image ends up at most 102,400 bytes whenever some
        // quality between 10 and 100 reaches that size.
        uriToByteArrayAsync(
                getContext(),
                imageUri,
                100,
                byteArray -> {
                    // Nothing is attached once the user has left the screen.
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        // Running on the UI thread keeps all changes to the store's checkpoint
                        // list and the adapter on one thread.
                        var item = store.getReport().getItems().get(0).getCheckPoints().get(checkPointIndex);
                        item.addImageList(byteArray);
                        adapter.notifyItemChanged(checkPointIndex);
                    });
                },
                e -> {
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(() -> Toast.makeText(activity, "Error compressing image: " + e.getMessage(), Toast.LENGTH_SHORT).show());
                }
        );
    }

    /**
     * Synchronous variant: it lowers the JPEG quality from 100 in steps of 5 until the output is
     * at most 100 KB or the quality reaches 10, so it encodes at most 19 times, all on the calling
     * thread.
     */
    public byte[] uriToByteArray(Context context, Uri imageUri) throws IOException {
        Bitmap bitmap;
        try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        }
        // decodeStream returns null for data it cannot decode, which is turned into an IOException
        // here.
        if (bitmap == null) throw new IOException("Failed to decode image from URI.");

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        while (outputStream.size() > 100 * 1024 && quality > 10) { // Target 100KB
            outputStream.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        return outputStream.toByteArray();
    }

    public void uriToByteArrayAsync(Context context, Uri imageUri, int targetSizeKB, Consumer<byte[]> successCallback, Consumer<Exception> errorCallback) {
        // Each call starts a new thread, which keeps decoding the full-size bitmap and the
        // repeated encodes off the UI thread.
        new Thread(() -> {
            try {
                int targetBytes = targetSizeKB * 1024;
                Bitmap bitmap;
                try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
                if (bitmap == null) {
                    throw new IOException("Failed to decode image from URI.");
                }
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] bestFit = null;
                // Binary search for the highest JPEG quality within the target size
                int left = 10, right = 100, quality = 100;
                // The first encode is at quality 100; if it fits, left becomes 101 and the loop
                // ends. Otherwise the range narrows: 100 too big gives right 99 and next quality
                // 54; if 54 fits, left becomes 55 and next quality 77, and so on until left passes
                // right. Each fit raises left, so the last bestFit is the highest fitting quality
                // tried. If nothing fits, the qualities tried are 100, 54, 31, 20, 14, 11 and 10.
                while (left <= right) {
                    outputStream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    if (outputStream.size() > targetBytes) {
                        right = quality - 1;
                    } else {
                        left = quality + 1;
                        bestFit = outputStream.toByteArray();
                    }
                    quality = (left + right) / 2;
                }

                // The highest fitting quality is kept; if none fits, the last (lowest) encode is
                // sent. Callbacks run on the worker thread; callers must switch to the UI thread
                // themselves.
                successCallback.accept(bestFit != null ? bestFit : outputStream.toByteArray());
            } catch (IOException | RuntimeException e) {

                // Runtime errors, such as a SecurityException opening the Uri, are reported too.
                errorCallback.accept(e);
            }
        }).start();
    }

    private void scrollToBottom() {
        // With no adapter or no rows the list stays where it is.
        if (adapter != null && adapter.getItemCount() > 0) {
            // Range minus offset minus extent is the distance left to the end; a range of 5000 px,
            // an offset of 1200 and an extent of 1800 give a scroll of 2000 px.
            int scrollY = recyclerView.computeVerticalScrollRange() -
                    recyclerView.computeVerticalScrollOffset() -
                    recyclerView.computeVerticalScrollExtent();

            recyclerView.smoothScrollBy(0, scrollY);
        }
    }

    private void checkIsRecyclerViewIsCompletelyScrolled(RecyclerView recyclerView) {
        // onCreateView sets a LinearLayoutManager; with any other type the click does nothing.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // canScrollVertically(1) is false when the list cannot move further down, which also
            // holds when every row fits on screen, so a short list lets the user move on at once.
            boolean hasScrolledToEnd = !recyclerView.canScrollVertically(1);

            if (hasScrolledToEnd) {
                navController.navigate(R.id.action_secondStepFragment_to_thirdStepFragment);
            } else {
                Toast.makeText(getContext(), "Please Scroll at the bottom to continue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateProfileViews() throws NullPointerException {
        // The name comes from the name key in login_prefs and the picture from the Store, with
        // ic_user shown while Glide loads it.
        SharedPreferences loginPrefs = getActivity().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        profileName.setText(loginPrefs.getString("name", null));
        Glide.with(getContext()).load(store.getProfileImage()).placeholder(R.drawable.ic_user).into(profileImage);
    }

    public void alertCloseDialog(Context context) {
        // The context must be an Activity, since it is cast here and finished on OK; the content
        // view is only the parent for the dialog layout's parameters, as attachToRoot is false.
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_for_closure, viewGroup, false);
        builder.setView(dialogView);
        TextView okButton = dialogView.findViewById(R.id.dialogOkBtn);
        TextView cancelButton = dialogView.findViewById(R.id.dialogCancelBtn);
        final AlertDialog alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK dismisses the dialog and then finishes the whole activity, without saving a
                // draft.
                alertDialog.dismiss();
                ((Activity) context).finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and keeps the user on this step.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
