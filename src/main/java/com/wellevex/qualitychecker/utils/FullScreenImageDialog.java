package com.wellevex.qualitychecker.utils;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.wellevex.qualitychecker.R;

public class FullScreenImageDialog extends DialogFragment {
    /**
     * Kept only in the field, not in arguments, so it is lost if the fragment is recreated.
     */
    private Bitmap imageBitmap;

    /**
     * Used by the system to recreate this fragment after process death or configuration change;
     * the bitmap is then gone and the dialog shows only its close button.
     */
    public FullScreenImageDialog() {
    }

    public FullScreenImageDialog(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Create the dialog
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove title bar
        dialog.setContentView(R.layout.dialog_fullscreen_image);

        // Get reference to ImageView and set the image
        ImageView imageView = dialog.findViewById(R.id.img_view);
        imageView.setImageBitmap(imageBitmap);

        ImageView btn_close = dialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(v -> {dismiss();});
        // Make the dialog fullscreen
        Window window = dialog.getWindow();
        // Sizing must happen after setContentView; setting MATCH_PARENT on the window makes the
        // dialog fill the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
